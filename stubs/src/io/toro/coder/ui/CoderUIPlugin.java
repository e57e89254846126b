// Stand-in for the host IDE's UI plug-in: its shared image and colour registries.
package io.toro.coder.ui;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public final class CoderUIPlugin {
	private static ImageRegistry images;

	private CoderUIPlugin() {
	}

	private static synchronized ImageRegistry images() {
		if (images == null) {
			images = new ImageRegistry(Display.getDefault());
		}
		return images;
	}

	/** The registered descriptor for the key; unknown keys get a blank placeholder tinted from the key. */
	public static ImageDescriptor getImageDescriptor(String key) {
		ImageRegistry registry = images();
		ImageDescriptor descriptor = registry.getDescriptor(key);
		if (descriptor == null) {
			registry.put(key, placeholder(key));
			descriptor = registry.getDescriptor(key);
		}
		return descriptor;
	}

	public static Image getImage(String key) {
		getImageDescriptor(key);
		return images().get(key);
	}

	/** The base image with the overlay drawn in the given quadrant (IDecoration.TOP_LEFT ...). */
	public static Image getImageWithOverlay(String baseKey, String overlayKey, int quadrant) {
		String key = baseKey + "+" + overlayKey + "@" + quadrant;
		ImageRegistry registry = images();
		if (registry.getDescriptor(key) == null) {
			registry.put(key, new DecorationOverlayIcon(getImage(baseKey), getImageDescriptor(overlayKey), quadrant));
		}
		return registry.get(key);
	}

	/** Named colours of the Coder theme, kept in the JFace colour registry. */
	public static Color getColor(String key) {
		ColorRegistry colors = JFaceResources.getColorRegistry();
		if (!colors.hasValueFor(key)) {
			switch (key) {
			case "CODER_COLOR_STRING":
				colors.put(key, new RGB(42, 0, 255));
				break;
			case "CODER_COLOR_EVALUATED_EXPRESSION":
				colors.put(key, new RGB(127, 0, 85));
				break;
			default:
				colors.put(key, new RGB(96, 96, 96));
			}
		}
		return colors.get(key);
	}

	private static ImageDescriptor placeholder(String key) {
		int hash = key.hashCode();
		ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[16 * 16];
		int pixel = data.palette.getPixel(new RGB(hash & 0x7F | 0x40, hash >> 8 & 0x7F | 0x40, hash >> 16 & 0x7F | 0x40));
		for (int y = 3; y < 13; y++) {
			for (int x = 3; x < 13; x++) {
				data.setPixel(x, y, pixel);
				data.alphaData[y * 16 + x] = (byte) 255;
			}
		}
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
	}
}
