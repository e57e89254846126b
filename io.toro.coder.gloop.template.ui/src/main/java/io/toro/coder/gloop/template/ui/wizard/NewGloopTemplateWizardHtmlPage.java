/*
 * Builds the wizard page that picks where the HTML for a new template comes from: a file or URL
 * typed or browsed into one field, or markup pasted into a raw HTML editor. It also offers options
 * to extract the head and the footer, with a footer class name. Controls are tagged through
 * setData with "file", "raw" or "footerClass". Radio and checkbox handlers look up sibling
 * controls by tag, include or exclude them, and then re-lay out the parent. The fromFileOrUrl flag
 * records the active mode, and validate reads it on every edit and mode switch. The getters read
 * fields that createPage assigns, so createPage must have run before they are called.
 */
package io.toro.coder.gloop.template.ui.wizard;

import com.google.common.base.Objects;

import io.toro.coder.gloop.template.ui.GloopTemplateMessages;
import io.toro.coder.gloop.template.ui.help.GloopTemplateHelpContexts;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.util.DocumentListener;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;

public class NewGloopTemplateWizardHtmlPage extends AbstractCoderWizardPage
{
	/**
	 * Also serves as an anchor: its parent is the shared grid container, so the radio handlers
	 * reach every tagged control through fileBrowser.getParent().
	 */
	private FileBrowseComposite fileBrowser;
	private IDocument rawHtml;
	private boolean extractHead;
	private boolean extractFooter;
	private String footerClassname;

	/**
	 * Starts true to match the File/URL radio, which is selected by default, and the raw controls,
	 * which are excluded at the end of createPage.
	 */
	private boolean fromFileOrUrl = true;

	protected NewGloopTemplateWizardHtmlPage()
	{
		super("html Page", GloopTemplateMessages.wizardTitle(), GloopTemplateMessages.wizardHtmlPageDesc());
		setHelpContextId(GloopTemplateHelpContexts.GLOOP_TEMPLATE_WIZARD_FROM_HTML);
	}

	@Override
	protected Composite createPage(final Composite parent)
	{
		setPageComplete(false);
		return Controls.newComposite(parent, container -> {
			Controls.fillGridLayout(container, 2);
			Controls.newLabel(container, "From:");
			// radios
			Controls.newComposite(container, radios -> {
				Controls.fillHGridData(radios);
				Controls.fillGridLayout(radios, 2);
				Controls.newRadioButton(radios, "File/URL", button -> {
					button.setSelection(true);
					Controls.onSelection(button, event -> {
						// SWT fires a selection event both on the radio that loses the selection
						// and on the one that gains it, so this check lets only the newly selected
						// button change the layout.
						if (((Button) event.widget).getSelection())
						{
							Arrays.stream(fileBrowser.getParent().getChildren())
									.filter(control -> Objects.equal(control.getData(), "file"))
									.forEach(GridUtil::include);
							Arrays.stream(fileBrowser.getParent().getChildren())
									.filter(control -> Objects.equal(control.getData(), "raw"))
									.forEach(GridUtil::exclude);
							// Relayout is needed after the include and exclude calls so the grid
							// recomputes which rows take space.
							fileBrowser.getParent().layout();
							fromFileOrUrl = true;
							validate();
						}
					});
				});
				Controls.onSelection(Controls.newRadioButton(radios, "Raw HTML"), event -> {
					if (((Button) event.widget).getSelection())
					{
						Arrays.stream(fileBrowser.getParent().getChildren())
								.filter(control -> Objects.equal(control.getData(), "file"))
								.forEach(GridUtil::exclude);
						Arrays.stream(fileBrowser.getParent().getChildren())
								.filter(control -> Objects.equal(control.getData(), "raw"))
								.forEach(GridUtil::include);
						fileBrowser.getParent().layout();
						fromFileOrUrl = false;
						validate();
					}
				});
			});

			Controls.newLabel(container, "File/URL:", label -> {
				Controls.defaultGridData(label);
				label.setData("file");
			});

			// The Xtend double-arrow operator runs the lambda on the new composite and returns it,
			// so the field holds the configured browser.
			fileBrowser = ObjectExtensions.operator_doubleArrow(
					new FileBrowseComposite(container, SWT.NONE, container.getShell()), browser -> {
						browser.setData("file");
						Controls.hGrab(Controls.fillHGridData(browser));
						browser.setMessage("Drop or browse a HTML file, or enter a URL");
						browser.setExtensionsAndNames(new String[] { "*.html", "HTML (*.html)", "*.txt", "Text (*.txt)" });
					});
			fileBrowser.getTextControl().addModifyListener(event -> validate());

			Controls.newLabel(container, "Raw HTML:", label -> {
				label.setData("raw");
				// Spans five rows to sit beside the source viewer, which also spans five rows.
				Controls.topLeft(Controls.vSpan(Controls.defaultGridData(label), 5));
			});

			SourceViewer htmlViewer = SourceViewerFactory.makeSourceViewer(container, true,
					SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, null);
			SourceViewerFactory.addBasicSourceViewerActions(htmlViewer);
			SourceViewerFactory.supportUndo(htmlViewer);
			htmlViewer.getControl().setData("raw");
			Controls.vSpan(Controls.grabBoth(Controls.fillGridData(htmlViewer.getControl())), 5);
			// The document exists only once createPage has run, so getRawHtml needs the page to be
			// built first.
			rawHtml = new Document();
			htmlViewer.setDocument(rawHtml);
			rawHtml.addDocumentListener(new DocumentListener() {

				@Override
				public void changed(DocumentEvent event)
				{
					validate();
				}
			});

			// Must run after every raw-tagged control exists; it hides them to match the default
			// File/URL mode.
			Arrays.stream(container.getChildren())
					.filter(control -> Objects.equal(control.getData(), "raw"))
					.forEach(GridUtil::exclude);

			// options
			Controls.newLabel(container, "Extract Head:");
			// extractHead changes only on checkbox events, so it stays false until the box is
			// clicked.
			Controls.onSelection(Controls.newCheckButton(container, ""),
					event -> extractHead = ((Button) event.widget).getSelection());
			Controls.newLabel(container, "Extract Footer:");
			Controls.onSelection(Controls.newCheckButton(container, ""), event -> {
				Button button = (Button) event.widget;
				extractFooter = button.getSelection();
				if (extractFooter)
				{
					Arrays.stream(button.getParent().getChildren())
							.filter(control -> Objects.equal(control.getData(), "footerClass"))
							.forEach(GridUtil::include);
				}
				else
				{
					Arrays.stream(button.getParent().getChildren())
							.filter(control -> Objects.equal(control.getData(), "footerClass"))
							.forEach(GridUtil::exclude);
				}
				button.getParent().layout();
			});
			Controls.newLabel(container, "Footer Class:", label -> {
				label.setData("footerClass");
				Controls.defaultGridData(label);
			});
			Controls.newText(container, SWT.BORDER, text -> {
				text.setData("footerClass");
				Controls.hGrab(Controls.fillHGridData(text));
				// footerClassname stays null until the text is first modified, and becomes "" if
				// the user clears the text afterwards.
				text.addModifyListener(event -> footerClassname = ((Text) event.widget).getText());
			});

			// Hidden at first to match the unchecked Extract Footer box.
			Arrays.stream(container.getChildren())
					.filter(control -> Objects.equal(control.getData(), "footerClass"))
					.forEach(GridUtil::exclude);
		});
	}

	public boolean isExtractHead()
	{
		return extractHead;
	}

	public boolean isExtractFooter()
	{
		return extractFooter;
	}

	public String getFooterClassname()
	{
		return footerClassname;
	}

	public String getRawHtml()
	{
		return rawHtml.get();
	}

	/**
	 * In raw mode both fromFile and fromUrl return false, which leaves getRawHtml as the source.
	 */
	public boolean fromFile()
	{
		if (fromFileOrUrl && fileBrowser.isValidFile())
		{
			return true;
		}
		return false;
	}

	public boolean fromUrl()
	{
		if (fromFileOrUrl && fileBrowser.isValidUrl())
		{
			return true;
		}
		return false;
	}

	public File getFile()
	{
		return fileBrowser.getFile();
	}

	/**
	 * Returns the field text as typed; fromUrl is what checks that it is a valid URL.
	 */
	public String getUrl()
	{
		return fileBrowser.getText();
	}

	private void validate()
	{
		// Checks run in order and the first match wins. For example, raw mode with an empty
		// document gives "HTML cannot be blank", and switching back to File/URL with a valid path
		// clears the message. Whitespace-only HTML has a nonzero length, so it passes.
		if (fromFileOrUrl && !fileBrowser.isValidFileOrUrl())
		{
			updateErrorMessage("Invalid File or URL");
		}
		else if (!fromFileOrUrl && rawHtml.getLength() == 0)
		{
			updateErrorMessage("HTML cannot be blank");
		}
		else
		{
			updateErrorMessage(null);
		}
	}
}
