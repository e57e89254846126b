// Stand-in for the host IDE's resolver of Gloop templates by dotted name in an instance's project.
package io.toro.coder.gloop.template.core;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.gloop.exception.GloopException;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.GloopTemplateResolver;
import io.toro.gloop.template.TemplateMarshaller;

/**
 * Root = instance (project) name, package = the edited file's package. A template "a.b.c" is
 * &lt;package&gt;/code/a/b/c.gtpl, looked up in the resolver's own package first, then in the others.
 */
public class CoderTemplateResolver extends CoderGloopResolver implements GloopTemplateResolver {
	public static final String EXTENSION = "gtpl";

	private String root;
	private String packageName;

	public CoderTemplateResolver(String root, String packageName) {
		super(root, packageName);
		this.root = root;
		this.packageName = packageName;
	}

	/** The resolver for the file's instance and package; null for a null file. */
	public static CoderTemplateResolver from(IFile file) {
		return file == null ? null
				: new CoderTemplateResolver(file.getProject().getName(), CoderResourceUtil.getIntegratePackageName(file.getFullPath()));
	}

	/** The resolver for an instance, bound to no package. */
	public static CoderTemplateResolver from(String integrateInstanceName) {
		return new CoderTemplateResolver(integrateInstanceName, null);
	}

	/** Rebinds to the instance and package of a (moved) file's full path. */
	public void setFrom(IPath fullPath) {
		root = fullPath.segment(0);
		packageName = CoderResourceUtil.getIntegratePackageName(fullPath);
	}

	@Override
	public String getRoot() {
		return root;
	}

	@Override
	public String getIntegratePackageName() {
		return packageName;
	}

	/** The template file for the dotted name, or null when no package holds it. */
	public IFile findTemplateFile(String name) {
		if (root == null || name == null) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(root);
		IPath relative = new Path(CoderResourceUtil.namespaceToPath(name)).addFileExtension(EXTENSION);
		List<String> packages = new ArrayList<>();
		if (packageName != null) {
			packages.add(packageName);
		}
		try {
			if (project.isAccessible()) {
				for (IResource member : project.members()) {
					if (member instanceof IFolder && !packages.contains(member.getName())) {
						packages.add(member.getName());
					}
				}
			}
		} catch (CoreException e) {
			// only the own package is searched
		}
		for (String pkg : packages) {
			IFile file = project.getFolder(pkg).getFolder(CoderResourceUtil.CODE_FOLDER).getFile(relative);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	@Override
	public GloopTemplate resolveTemplate(String name) throws GloopException {
		IFile file = findTemplateFile(name);
		if (file == null) {
			throw new GloopException("Template not found: " + name);
		}
		GloopTemplate template = read(file);
		template.setName(name);
		return template;
	}

	/** Reads and parses a template file; GloopException when it cannot. */
	public static GloopTemplate read(IFile file) throws GloopException {
		try (InputStream in = file.getContents(true)) {
			return TemplateMarshaller.unmarshall(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (GloopException e) {
			throw e;
		} catch (Exception e) {
			throw new GloopException("Cannot read " + file.getFullPath(), e);
		}
	}
}
