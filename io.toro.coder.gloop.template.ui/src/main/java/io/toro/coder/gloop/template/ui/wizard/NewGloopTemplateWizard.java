/*
 * A two-page new-file wizard for Gloop templates: the location page picks a name and folder and
 * chooses whether to start from HTML, and the HTML page supplies that source. Without HTML,
 * finishing writes a freshly constructed, marshalled GloopTemplate as a new file. With HTML,
 * finishing builds a request to the coder API's gtpl html command for the target package and sends
 * the HTML from a file, a URL or raw text. It runs the call as a UI job, and on success refreshes
 * the folder and opens the generated .gtpl file.
 */
package io.toro.coder.gloop.template.ui.wizard;

import com.google.common.base.Objects;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.template.ui.GloopTemplateMessages;
import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.http.APIResponse;
import io.toro.coder.integrate.api.http.CoderHttpClient;
import io.toro.coder.integrate.api.http.CoderHttpResponse;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.coder.integrate.ui.resource.AbstractNewFileWizard;
import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.CoderJob;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.gloop.template.GloopTemplate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class NewGloopTemplateWizard extends AbstractNewFileWizard {

	/**
	 * Both pages are created in addPages and are read by navigation, the finish checks and
	 * generation.
	 */
	private NewGloopTemplateWizardLocationPage locationPage;
	private NewGloopTemplateWizardHtmlPage htmlPage;

	public NewGloopTemplateWizard() {
		super(GloopTemplateMessages.wizardTitle(),
				CoderUIPlugin.getImageDescriptor("gloop_template_wizard"));
	}

	@Override
	public void addPages() {
		this.locationPage = new NewGloopTemplateWizardLocationPage();
		this.addPage(this.locationPage);
		this.htmlPage = new NewGloopTemplateWizardHtmlPage();
		this.addPage(this.htmlPage);
	}


	/**
	 * The HTML page follows only the location page, and only when HTML input is chosen. Every
	 * other case returns null, which also makes the HTML page the last page.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		if (page instanceof NewGloopTemplateWizardLocationPage
				&& ((NewGloopTemplateWizardLocationPage)page).fromHtml()) {
			return this.htmlPage;

		}

		return null;
	}

	/**
	 * Finishing is blocked while the location page is showing with HTML chosen, so the user must
	 * visit the HTML page before generating.
	 */
	@Override
	public boolean canFinish() {
		if (Objects.equal(this.getContainer().getCurrentPage(), this.locationPage) && this.locationPage.fromHtml()) {
			return false;
		}
		return super.canFinish();
	}

	@Override
	public boolean performFinish() {

		if (this.locationPage.fromHtml()) {
			return this.generateFromHtml();
		} else {
			return createFile(new GloopTemplate().marshall(),
					this.locationPage.getFilename(),
					this.locationPage.getFileExtension(),
					this.locationPage.getLocation());
		}

	}

	/**
	 * Builds and sends one HTTP request, then reads the job result. It returns true when the
	 * response is ok with no log messages, or when it has any log messages. The method writes no
	 * file itself; it only refreshes the folder and opens the result afterwards.
	 */
	private boolean generateFromHtml() {
		 String templateName = this.locationPage.getFilename();
		 String targetPath = CoderResourceUtil.getPathFromIntegratePackage(this.locationPage.getLocation());
		 String packageName = CoderResourceUtil.getIntegratePackageName(this.locationPage.getLocation());

		 // The URL has the shape command/<package>/gtpl/html/<path within package>, with the
		 // template name and the head and footer extraction flags as query parameters.
		 Consumer<CoderURIBuilder> urlBuilder = it -> {
			 it.withCoderApi();
			 it.path("command");
			 it.path(packageName);
			 it.path("gtpl").path("html").path(targetPath);
			 it.param("templateName", templateName);
			 it.param("extractHead", this.htmlPage.isExtractHead());
			 it.param("extractFooter", this.htmlPage.isExtractFooter());
		 };

		 // The client is bound to the Integrate instance found for the chosen location.
		 CoderHttpClient httpClient = this.httpService.from((IntegrateInstance) this.integrateInstanceStore
			.getInstanceByLocation(this.locationPage.getLocation()).get()).url(urlBuilder);

		 // A footer class name is added only when footer extraction is on and the name is not
		 // blank.
		 if (this.htmlPage.isExtractFooter() && StringUtils.isNotBlank(this.htmlPage.getFooterClassname())) {
			 Consumer<CoderURIBuilder> footerUrl = it -> {
				 it.param("footerClassname", this.htmlPage.getFooterClassname());
			 };

			 httpClient.url(footerUrl);
		 }

		 // Exactly one HTML source is used, checked in this order: a local file read fully into
		 // memory and POSTed as bytes, then a URL sent as a query parameter on a GET, and
		 // otherwise the raw HTML text as the POST body.
		 if (this.htmlPage.fromFile()) {
			 try {
				 ByteArrayOutputStream out = new ByteArrayOutputStream();
				Files.copy(this.htmlPage.getFile().toPath(), out);
				httpClient.post().bodyByteArray(out);
			} catch (IOException e) {
				// A read failure is logged and shown, and returning false keeps the wizard open.
				StatusManager.getManager().handle(ExceptionUtil.createMultiStatus("Failed to read file", e), StatusManager.LOG | StatusManager.SHOW);
				return false;
			}

		 } else if (this.htmlPage.fromUrl()) {
			 Consumer<CoderURIBuilder> urlParam = it -> {
				 it.param("url", this.htmlPage.getUrl());
			 };
			 httpClient.get().url(urlParam);
		 } else {
			 httpClient.post()
			 			.bodyString(this.htmlPage.getRawHtml());
		 }

		 httpClient.acceptJSON();

		 // The progress monitor is not used; the job only wraps the asynchronous HTTP call.
		 Function<IProgressMonitor,CompletableFuture<CoderHttpResponse<APIResponse>>> jobFunction =  it ->
		 		httpClient.executeAsync(APIResponse.class);

		 CoderJob<CoderHttpResponse<APIResponse>> job = AbstractCoderJob.createFutureJob(jobFunction);

		 // The job result is read straight after this call.
		 CoderUIJobRunner.getInstance()
		 				 .runUIJob("Generating the Gloop template", this.getShell(), job, true);

		 // Null content is reported as a generic failure, and the method falls through to return
		 // false.
		 if (job.getResult().getContent() != null) {

			 APIResponse response = job.getResult().getContent();

			 // An ok response with no log messages shows a confirmation. Any log messages,
			 // whatever the ok flag, are shown in a detail dialog but still count as success.
			 // Otherwise the server message is shown as an error and the wizard stays open.
			 if (response.isOk() && response.getLogMessages().isEmpty()) {
				 MessageDialog.openConfirm(this.getShell(), "Success", response.getMessage());
				 this.refreshAndRevealFolder(this.locationPage.getLocation());
				 this.openGeneratedFile();
				 return true;

			 } else if (!response.getLogMessages().isEmpty()) {
				 ErrorDialog.openError(this.getShell(), "Success", response.getMessage(), this.asStatus(response));
				 this.refreshAndRevealFolder(this.locationPage.getLocation());
				 this.openGeneratedFile();
				 return true;
			 } else {
				 MessageDialog.openError(this.getShell(), "Error", response.getMessage());
			 }

		 } else {
			 StatusManager manager = StatusManager.getManager();
             manager.handle(new Status(Status.ERROR, GloopTemplateUIConstants.ID_PLUGIN, "Failed to generate the Gloop template"));
		 }
		 return false;
	}

	/**
	 * Refreshes one level deep so that new children of the folder become visible, then selects the
	 * folder in the workbench. A missing folder is skipped and a refresh failure is ignored.
	 */
	private void refreshAndRevealFolder(String location) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(location);

		if (resource != null && resource.exists()) {
			try {
				resource.refreshLocal(IResource.DEPTH_ONE, null);
				BasicNewResourceWizard.selectAndReveal(resource, this.workbench.getActiveWorkbenchWindow());
			} catch (CoreException e) {							}
		}
	}

	private void openGeneratedFile() {
		String location = this.locationPage.getLocation();
		// Rebuilds the expected path as location/filename.gtpl, so folder /p/t and name home give
		// /p/t/home.gtpl. Nothing opens if no such file is found.
		IPath fileLocation = new Path(location).append(this.locationPage.getFilename()).addFileExtension("gtpl");
		IResource file = ResourcesPlugin.getWorkspace().getRoot().findMember(fileLocation);
		if (file != null && file.exists()) {
			FileEditorInput editorInput = new FileEditorInput((IFile)file);
			WorkbenchUtil.openEditor(editorInput);
		}
	}

	/**
	 * Maps each log message to a child Status with its type's severity and wraps them all in one
	 * MultiStatus, which supplies the details of the error dialog.
	 */
	private IStatus asStatus(APIResponse response) {
		IStatus[] childStatuses = ListExtensions.map(response.getLogMessages(), it -> {
			int severity = it.getType().getSeverity();
			String message = it.getMessage();

			return new Status(severity, GloopTemplateUIConstants.ID_PLUGIN, message);
		}).toArray(new IStatus[0]);

		return new MultiStatus(GloopTemplateUIConstants.ID_PLUGIN, -1, childStatuses, "Completed with warnings, see details", null);
	}
}
