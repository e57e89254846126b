// Stand-in for the integration server's HTML-to-template generator (jsoup).
package io.toro.coder.integrate.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.http.APIResponse;
import io.toro.coder.integrate.api.http.APIResponse.LogMessage;
import io.toro.coder.integrate.api.http.APIResponse.LogType;
import io.toro.gloop.service.step.GloopStep;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.AbstractTagStep;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

/**
 * Turns a page into a template: each element a container tag step with its attributes and its own
 * text as content, nested as in the page. The head and the footer (the element with the footer
 * class, else the footer element) can go to templates of their own that the main one invokes.
 * Writes &lt;templateName&gt;.gtpl (and &lt;templateName&gt;Head/Footer.gtpl) to &lt;package&gt;/&lt;path&gt;.
 */
class HtmlTemplateGenerator {
	private final IContainer folder;
	private final List<LogMessage> log = new ArrayList<>();

	HtmlTemplateGenerator(String instance, String packageName, String path) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(instance);
		if (!project.isAccessible()) {
			throw new IllegalArgumentException("No instance " + instance);
		}
		IFolder pkg = project.getFolder(packageName);
		this.folder = path.isEmpty() ? pkg : pkg.getFolder(path);
	}

	APIResponse generate(Document page, String templateName, boolean extractHead, boolean extractFooter, String footerClassname)
			throws CoreException {
		if (templateName == null || templateName.isBlank()) {
			return new APIResponse(false, "No template name given", log);
		}
		List<Element> extracted = new ArrayList<>();
		List<String> written = new ArrayList<>();
		if (extractHead) {
			extracted.add(page.head());
		}
		if (extractFooter) {
			boolean byClass = footerClassname != null && !footerClassname.isBlank();
			Element footer = byClass ? page.getElementsByClass(footerClassname.trim()).first() : page.selectFirst("footer");
			if (footer == null) {
				log.add(new LogMessage(LogType.WARNING, byClass ? "No element with class \"" + footerClassname + "\"; the footer was not extracted"
						: "No footer element; the footer was not extracted"));
			} else {
				extracted.add(footer);
			}
		}
		List<String> names = new ArrayList<>();
		for (int i = 0; i < extracted.size(); i++) {
			String name = templateName + (extracted.get(i) == page.head() && extractHead ? "Head" : "Footer");
			names.add(name);
			written.add(write(name, Collections.singletonList(convert(extracted.get(i), Collections.emptyList(), names))));
		}
		List<GloopStep> steps = new ArrayList<>();
		for (Element root : page.children()) {
			steps.add(convert(root, extracted, names));
		}
		written.add(0, write(templateName, steps));
		return new APIResponse(true, "Generated " + String.join(", ", written), log);
	}

	private GloopStep convert(Element element, List<Element> extracted, List<String> names) {
		int index = extracted.indexOf(element);
		if (index >= 0) {
			return new InvokeTemplateStep(namespaceOf(names.get(index)));
		}
		ContainerTagStep step = new ContainerTagStep(element.tagName());
		for (Attribute a : element.attributes()) {
			step.getAttributes().add(new AbstractTagStep.TagStepAttribute(a.getKey(), a.getValue()));
		}
		String text = element.ownText();
		step.setContent(text.isEmpty() ? null : text);
		boolean mixed = false;
		for (Node node : element.childNodes()) {
			if (node instanceof Element child) {
				step.getSteps().add(convert(child, extracted, names));
			} else if (node instanceof TextNode t && !t.isBlank() && !element.children().isEmpty()) {
				mixed = true;
			} else if (node instanceof Comment) {
				log.add(new LogMessage(LogType.INFO, "A comment in <" + element.tagName() + "> was dropped"));
			}
		}
		if (mixed) {
			log.add(new LogMessage(LogType.WARNING, "The text between the child elements of <" + element.tagName()
					+ "> was joined into its content"));
		}
		return step;
	}

	private String namespaceOf(String name) {
		return CoderResourceUtil.getNamespace(folder.getFile(new org.eclipse.core.runtime.Path(name + ".gtpl")));
	}

	private String write(String name, List<GloopStep> steps) throws CoreException {
		IFile file = folder.getFile(new org.eclipse.core.runtime.Path(name + ".gtpl"));
		GloopTemplate template = new GloopTemplate();
		template.setName(CoderResourceUtil.getNamespace(file));
		template.setSteps(steps);
		ByteArrayInputStream content = new ByteArrayInputStream(template.marshall().getBytes(StandardCharsets.UTF_8));
		createFolders(folder);
		if (file.exists()) {
			log.add(new LogMessage(LogType.INFO, file.getFullPath() + " was replaced"));
			file.setContents(content, true, true, null);
		} else {
			file.create(content, true, null);
		}
		return file.getName();
	}

	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder f && !f.exists()) {
			createFolders(f.getParent());
			f.create(true, true, null);
		}
	}
}
