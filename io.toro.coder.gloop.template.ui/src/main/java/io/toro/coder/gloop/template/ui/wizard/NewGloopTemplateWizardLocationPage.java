/*
 * Builds the first page of the new-template wizard, which collects a workspace location, a file
 * name and a source choice of None or HTML. The location is prefilled from the folder selected in
 * the wizard, and a Browse button can replace it. The name field is an UpDownText whose Up and
 * Down keys flip the source radios. Every edit, browse and source change calls validate, which
 * checks the fields in a fixed order and reports the first problem. fromHtml reports whether the
 * HTML radio is selected.
 */
package io.toro.coder.gloop.template.ui.wizard;

import io.toro.coder.gloop.template.ui.GloopTemplateMessages;
import io.toro.coder.gloop.template.ui.help.GloopTemplateHelpContexts;
import io.toro.coder.integrate.ui.resource.AbstractNewFileWizardPage;
import io.toro.coder.ui.control.UpDownText;
import io.toro.coder.xtend.common.ui.control.Controls;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;

public class NewGloopTemplateWizardLocationPage extends AbstractNewFileWizardPage
{
	private Text locationText;
	private UpDownText nameText;
	private Button fromHtmlBtn;
	private Button noneBtn;

	public NewGloopTemplateWizardLocationPage()
	{
		super("Location Page", GloopTemplateMessages.wizardTitle(), GloopTemplateMessages.wizardPageDesc());
		setPageComplete(false);
		setHelpContextId(GloopTemplateHelpContexts.GLOOP_TEMPLATE_WIZARD);
	}

	@Override
	public String getFileExtension()
	{
		return "gtpl";
	}

	public String getFilename()
	{
		// The name lives in the inner Text of UpDownText, not in the wrapper itself.
		return ((Text) nameText.getControl()).getText();
	}

	public String getLocation()
	{
		return locationText.getText();
	}

	public boolean fromHtml()
	{
		return fromHtmlBtn.getSelection();
	}

	@Override
	protected Text getLocationText()
	{
		return locationText;
	}

	@Override
	protected Text getNameText()
	{
		return (Text) nameText.getControl();
	}

	@Override
	protected Composite createPage(Composite parent)
	{
		return Controls.newComposite(parent, container -> {
			Controls.fillGridLayout(container, 3, layout -> layout.makeColumnsEqualWidth = false);
			// location
			Controls.newLabel(container, "Location:");
			locationText = Controls.newText(container, SWT.BORDER, text -> {
				Controls.hGrab(Controls.fillHGridData(text));
				// Prefills the location with the full workspace path of the folder selected when
				// the wizard opened, or an empty string when there is none.
				text.setText(getCoderWizard().getSelectedFolder().map(folder -> folder.getFullPath().toString()).orElse(""));
				text.addModifyListener(event -> validate());
			});
			Controls.onSelection(Controls.newPushButton(container, "Browse..."), event -> {
				// The location changes only when the user picks one; an empty result leaves the
				// text as it was.
				selectWorkspaceLocation().ifPresent(location -> {
					locationText.setText(location);
					validate();
				});
			});

			// name
			nameText = new UpDownText(container, "Name:",
					"Pressing Up or Down arrows while editing the name changes the source", SWT.BORDER, true);
			ObjectExtensions.operator_doubleArrow((Text) nameText.getControl(), text -> {
				Controls.hGrab(Controls.fillHGridData(text));
				text.addModifyListener(event -> validate());
			});
			// Down and Up do the same thing: they flip the HTML radio and set None to the
			// opposite. With only two sources, this keeps exactly one of them selected. These
			// lambdas use noneBtn and fromHtmlBtn, which are assigned later in createPage but
			// before any key event can occur.
			nameText.addDownListener(event -> {
				fromHtmlBtn.setSelection(!fromHtmlBtn.getSelection());
				// Calling setSelection in code does not fire SWT selection events, so the radio
				// listeners do not run here, and validate is called directly.
				noneBtn.setSelection(!fromHtmlBtn.getSelection());
				validate();
			});
			nameText.addUpListener(event -> {
				fromHtmlBtn.setSelection(!fromHtmlBtn.getSelection());
				noneBtn.setSelection(!fromHtmlBtn.getSelection());
				validate();
			});

			// source
			Controls.newLabel(container, "Source:", label -> Controls.topLeft(Controls.defaultGridData(label)));
			Controls.newComposite(container, sources -> {
				Controls.fillGridLayout(sources);
				Controls.topLeft(Controls.defaultGridData(sources));
				noneBtn = Controls.newRadioButton(sources, "None", button -> {
					Controls.defaultGridData(button);
					// None is the default source, so fromHtml returns false until the user chooses
					// HTML.
					button.setSelection(true);
					Controls.onSelection(button, event -> validate());
				});
				fromHtmlBtn = Controls.newRadioButton(sources, "HTML", button -> {
					Controls.defaultGridData(button);
					Controls.onSelection(button, event -> validate());
				});
			});
		});
	}

	private void validate()
	{
		// Checks run in order and the first failure sets the message. For example, a valid
		// location with a name of "  " gives "Name cannot be blank".
		if (StringUtils.isBlank(locationText.getText()))
		{
			updateErrorMessage("Location cannot be blank");
		}
		else if (!isValidLocation(locationText.getText()))
		{
			updateErrorMessage("Not a valid location, must be inside a code folder");
		}
		else if (StringUtils.isBlank(((Text) nameText.getControl()).getText()))
		{
			updateErrorMessage("Name cannot be blank");
		}
		else if (!isValidateName(((Text) nameText.getControl()).getText()))
		{
			// invalid name
		}
		else
		{
			updateErrorMessage(null);
		}
	}
}
