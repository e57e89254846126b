// Stand-in for the host IDE's file-or-URL field with a Browse button and file drop.
package io.toro.coder.ui.control;

import java.io.File;
import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FileBrowseComposite extends Composite {
	private final Text text;
	private String[] extensions = { "*.*" };
	private String[] names = { "All files" };

	public FileBrowseComposite(Composite parent, int style, Shell shell) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
		text = new Text(this, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(this, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			dialog.setFilterExtensions(extensions);
			dialog.setFilterNames(names);
			String path = dialog.open();
			if (path != null) {
				text.setText(path);
			}
		});
		DropTarget target = new DropTarget(text, DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent event) {
				if (event.data instanceof String[] && ((String[]) event.data).length > 0) {
					text.setText(((String[]) event.data)[0]);
				}
			}
		});
	}

	public void setMessage(String message) {
		text.setMessage(message);
	}

	/** Pairs of filter pattern and name, e.g. {"*.html", "HTML (*.html)"}. */
	public void setExtensionsAndNames(String[] extensionsAndNames) {
		int n = extensionsAndNames.length / 2;
		extensions = new String[n];
		names = new String[n];
		for (int i = 0; i < n; i++) {
			extensions[i] = extensionsAndNames[2 * i];
			names[i] = extensionsAndNames[2 * i + 1];
		}
	}

	public Text getTextControl() {
		return text;
	}

	public String getText() {
		return text.getText().trim();
	}

	public File getFile() {
		return new File(getText());
	}

	public boolean isValidFile() {
		return !getText().isEmpty() && getFile().isFile();
	}

	public boolean isValidUrl() {
		try {
			URI uri = new URI(getText());
			return uri.getScheme() != null && uri.getScheme().matches("(?i)https?|file|ftp") && uri.toURL() != null;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isValidFileOrUrl() {
		return isValidFile() || isValidUrl();
	}
}
