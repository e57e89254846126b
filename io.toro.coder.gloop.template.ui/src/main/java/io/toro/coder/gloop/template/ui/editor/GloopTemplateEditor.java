/*
 * Implements a two-page Eclipse editor for .gtpl files: a read-only JSON source page and a
 * tree-based design page where the template's steps are edited. doInit checks the input, loads the
 * document and parses the file into an observable template model, then builds the resolver-backed
 * providers, validator and dependency listener that share that model. createPages then builds the
 * pages in a fixed order and reapplies state kept from an earlier session. Each model change
 * restarts a short-delay background job, which posts a UI-thread task that marshals the model back
 * into the editor document and the source viewer. getAdapter exposes the shared collaborators to
 * other workbench parts.
 */
package io.toro.coder.gloop.template.ui.editor;

import com.google.common.base.Objects;
import com.google.common.io.CharStreams;
import com.google.common.reflect.Reflection;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.dependency.DependencyResolver;
import io.toro.coder.dependency.FileDependencyListener;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.indexing.GloopResourceMetadataCache;
import io.toro.coder.gloop.core.model.AbstractGloopServiceObservable;
import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.debug.services.GloopBreakpointService;
import io.toro.coder.gloop.template.core.CoderTemplateResolver;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservableFactory;
import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.gloop.template.ui.help.GloopTemplateEditorHelpContextProvider;
import io.toro.coder.gloop.template.ui.registry.HtmlTagRegistry;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateDoubleClickListener;
import io.toro.coder.gloop.template.ui.templateviewer.GloopTemplateViewer;
import io.toro.coder.gloop.template.ui.templateviewer.contentassist.InvokeTemplateContentProposalProvider;
import io.toro.coder.gloop.template.ui.templateviewer.contentassist.TagAttributeContentProposalProvider;
import io.toro.coder.gloop.template.ui.templateviewer.contentassist.TagStepContentProposalProvider;
import io.toro.coder.gloop.template.ui.templateviewer.contentassist.TagTemplateProposalProvider;
import io.toro.coder.gloop.template.ui.templateviewer.dnd.TagStepDropAdapter;
import io.toro.coder.gloop.template.ui.templateviewer.validation.GloopTemplateValidator;
import io.toro.coder.gloop.ui.GloopUIPlugin;
import io.toro.coder.gloop.ui.mapper.GloopContextFactory;
import io.toro.coder.gloop.ui.mapper.GloopMapperConfigurer;
import io.toro.coder.gloop.ui.serviceviewer.BreakpointRuler;
import io.toro.coder.gloop.ui.serviceviewer.GloopInputOutputProvider;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceIOProvider;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewer;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewerPreferenceListener;
import io.toro.coder.gloop.ui.serviceviewer.GloopServiceViewerToolBar;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.GloopServiceViewerContentAssistControlAdapter;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.GloopStepContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.StepTemplateContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.ffd.FlatFileDescriptorContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeCodeContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeFluxContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.contentassist.invoke.InvokeGloopContentProposalProvider;
import io.toro.coder.gloop.ui.serviceviewer.dnd.StepDragAdapter;
import io.toro.coder.gloop.ui.serviceviewer.dnd.StepPasteAdapter;
import io.toro.coder.gloop.ui.serviceviewer.dnd.StepTextPasteAdapter;
import io.toro.coder.gloop.ui.serviceviewer.validation.GloopProblemMarkerValidationAdapter;
import io.toro.coder.gloop.ui.util.ContextActivatingFocusListener;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.tip.ui.TipUIPlugin;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.contentassist.ContentAssistAdapter;
import io.toro.coder.ui.contentassist.ContentAssistContext;
import io.toro.coder.ui.contentassist.ContentAssistListener;
import io.toro.coder.ui.contentassist.ContentProposalCategory;
import io.toro.coder.ui.contentassist.ContentProposalProvider;
import io.toro.coder.ui.contentassist.template.ContentAssistTemplateAdapter;
import io.toro.coder.ui.control.MenuFilter;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.ruler.TreeRuler;
import io.toro.coder.ui.control.tab.TabbedPropertySheetPage;
import io.toro.coder.ui.editor.AbstractCoderMultipageEditor;
import io.toro.coder.ui.editor.CoderEditorSupport;
import io.toro.coder.ui.quickfix.QuickFixAdapter;
import io.toro.coder.ui.validation.ModelValidatorStatusLabel;
import io.toro.coder.ui.validation.TreeValidationIssueNavigator;
import io.toro.coder.ui.validation.UpdateImageValidationCycleListener;
import io.toro.coder.ui.validation.ValidationIssueNavigator;
import io.toro.coder.ui.validation.ValidationRuler;
import io.toro.coder.ui.validation.ViewerRulerRefreshValidationAdapter;
import io.toro.coder.xtend.common.annotations.Logger;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.gloop.develop.model.GloopServiceDetails;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.GloopService;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.TemplateMarshaller;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.LoggerFactory;

/**
 * Multi-page editor for Gloop templates, with a read-only source page and a design page.
 */
@Logger
public class GloopTemplateEditor extends AbstractCoderMultipageEditor implements IPersistableEditor, ITabbedPropertySheetPageContributor {
  /**
   * Memento keys under which saveState writes, and the getStored* methods read, the active page,
   * the expanded tree paths and the comment visibility flag.
   */
  private final static String KEY_ACTIVE_PAGE = "activePage";
  
  private final static String KEY_EXPANDED_PATHS = "expandedPaths";
  
  private final static String KEY_SHOW_COMMENTS = "showComments";
  
  /**
   * Page indices match the order in which createPages adds the pages: the source page first (0),
   * then the design page (1).
   */
  public final static int SOURCE_PAGE_INDEX = 0;
  
  public final static int DESIGN_PAGE_INDEX = 1;
  
  /**
   * The editor document.
   */
  private IDocument document;
  
  /**
   * The template file.
   */
  private IFile templateFile;
  
  /**
   * Gloop resolver for the template.
   */
  private CoderTemplateResolver gloopResolver;
  
  /**
   * Source viewer.
   */
  private SourceViewer sourceViewer;
  
  /**
   * Gloop template.
   */
  private GloopTemplateObservable template;
  
  /**
   * The template model listener.
   */
  private ModelPropertyChangeListener modelListener;
  
  /**
   * Design-page tree viewer; it stays null until createDesignPage runs, which is why several
   * methods check it before use.
   */
  private GloopTemplateViewer templateViewer;
  
  /**
   * Built in doInit from the template model and pointed at the new model whenever
   * handleEditorInputChanged reloads the file; getAdapter hands it out as
   * GloopInputOutputProvider.
   */
  private GloopServiceIOProvider ioProvider;
  
  /**
   * Built in doInit from the resolver and the model, and handed to the step-template proposal
   * provider and to getAdapter callers.
   */
  private TemplateContextFactory contextFactory;
  
  private TemplateGloopMapperConfigurer mapperConfigurer;
  
  /**
   * Created only in createDesignPage, so getAdapter returns null for QuickFixAdapter until the
   * pages exist.
   */
  private GloopTemplateQuickFixAdaper quickFixAdapter;
  
  /**
   * Listens to the validator's cycles for the template file; its file is updated when the resource
   * is moved.
   */
  private GloopProblemMarkerValidationAdapter gloopProblemMarkerAdapter;
  
  private GloopTemplateValidator templateValidator;
  
  /**
   * Set while the template viewer is configured; getAdapter returns it as
   * ValidationIssueNavigator.
   */
  private ValidationIssueNavigator issueNavigator;
  
  private GloopServiceViewerToolBar toolBar;
  
  /**
   * The pending or running document update; run sets it back to null, and scheduleDocumentUpdate
   * cancels it before replacing it.
   */
  private GloopTemplateEditor.UpdateDocumentJob updateDocumentJob;
  
  /**
   * Every UpdateDocumentJob of this editor is given this one rule instance, so the jobs share a
   * single scheduling rule.
   */
  private ISchedulingRule updateDocumentRule = new MutexSchedulingRule(this);
  
  private GloopServiceViewerPreferenceListener prefListener;
  
  /**
   * Memento passed to restoreState, or null when none was given; the getStored* methods fall back
   * to defaults on null.
   */
  private IMemento memento;
  
  private IHandlerService handlerService;
  
  /**
   * Ruler column showing breakpoints; created with the viewer and given the new file when the
   * resource moves.
   */
  private BreakpointRuler breakpointRuler;
  
  /**
   * Stays null for a read-only template, because content assist is only installed for editable
   * ones.
   */
  private ContentAssistAdapter contentProposalAdapter;
  
  /**
   * Breakpoint toggled event handler.
   */
  private EventHandler breakpointToggledHandler;
  
  /**
   * Event broker.
   */
  private IEventBroker broker;
  
  /**
   * Proxy exposed as the text editor adapter.
   */
  private ITextEditor textEditorProxy;
  
  /**
   * The dependency resolver.
   */
  @Inject
  private DependencyResolver dependencyResolver;
  
  /**
   * Calls handleDependenciesChanged when the dependency resolver reports a change for the template
   * file; its file is updated on move.
   */
  private FileDependencyListener dependencyListener;
  
  private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateEditor.class);
  
  /**
   * The two handlers are stored in fields so that setupTemplate and dispose can remove the same
   * listener instance that was registered.
   */
  public GloopTemplateEditor() {
    super();
    this.modelListener = (ModelPropertyChangeEvent it) -> {
      this.handleTemplateChanged(it);
    };
    EventHandler _function = (Event it) -> {
      this.handleBreakpointToggled(it);
    };
    this.breakpointToggledHandler = _function;
    TextEditorProxy _textEditorProxy = new TextEditorProxy(this);
    // Builds a dynamic proxy implementing ITextEditor, so that every call on the text-editor
    // adapter goes to the TextEditorProxy handler for this editor.
    this.textEditorProxy = ((ITextEditor) Reflection.<ITextEditor>newProxy(ITextEditor.class, _textEditorProxy));
  }
  
  /**
   * Rejects inputs that are not workspace files with the gtpl extension, then wires the model and
   * its collaborators in a fixed order, since each later step reads fields set by earlier ones.
   * For example, setupTemplate needs templateFile and gloopResolver, and the providers and
   * validator need the template it creates.
   */
  protected void doInit(final IEditorSite site, final IEditorInput input) throws PartInitException {
    if ((!(input instanceof IFileEditorInput))) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("The input must be an existing Gloop template file (.");
      _builder.append("gtpl");
      _builder.append(")");
      throw new PartInitException(_builder.toString());
    }
    IFile _file = ResourceUtil.getFile(input);
    // An input whose file cannot be resolved, or whose extension differs, for example "page.json",
    // fails the same way as a non-file input.
    if (((_file == null) || (!Objects.equal(_file.getFileExtension(), "gtpl")))) {
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("The input must be an existing Gloop template file (.");
      _builder_1.append("gtpl");
      _builder_1.append(")");
      throw new PartInitException(_builder_1.toString());
    }
    this.templateFile = _file;
    // A CoreException from reading the document becomes a PartInitException with the same status;
    // any other throwable is rethrown unchanged.
    IDocument _xtrycatchfinallyexpression = null;
    try {
      _xtrycatchfinallyexpression = this.editorSupport.createDocument(input);
    } catch (final Throwable _t) {
      if (_t instanceof CoreException) {
        final CoreException e = (CoreException)_t;
        IStatus _status = e.getStatus();
        throw new PartInitException(_status);
      } else {
        throw Exceptions.sneakyThrow(_t);
      }
    }
    this.document = _xtrycatchfinallyexpression;
    // The tab shows the file name without its extension, so "index.gtpl" appears as "index".
    String _baseName = FilenameUtils.getBaseName(this.templateFile.getName());
    this.setPartName(_baseName);
    // The resolver is created from the template file; the moved branch of handleEditorInputChanged
    // later updates its origin with setFrom.
    CoderTemplateResolver _from = CoderTemplateResolver.from(this.templateFile);
    this.gloopResolver = _from;
    // Parses the file into the model and attaches the change listener; a file that cannot be
    // parsed aborts initialisation here.
    this.setupTemplate();
    GloopServiceIOProvider _gloopServiceIOProvider = new GloopServiceIOProvider(this.template);
    this.ioProvider = _gloopServiceIOProvider;
    TemplateContextFactory _templateContextFactory = new TemplateContextFactory(this.gloopResolver, this.template);
    this.contextFactory = _templateContextFactory;
    TemplateGloopMapperConfigurer _templateGloopMapperConfigurer = new TemplateGloopMapperConfigurer(this.gloopResolver, this.template);
    this.mapperConfigurer = _templateGloopMapperConfigurer;
    // The validator checks the model against the resolver and dependency resolver, and each
    // validation cycle is reported to the problem-marker adapter registered just after.
    GloopTemplateValidator _gloopTemplateValidator = new GloopTemplateValidator(this.gloopResolver, this.dependencyResolver);
    this.templateValidator = _gloopTemplateValidator;
    this.templateValidator.setInput(this.template);
    GloopProblemMarkerValidationAdapter _gloopProblemMarkerValidationAdapter = new GloopProblemMarkerValidationAdapter(this.templateFile);
    this.gloopProblemMarkerAdapter = _gloopProblemMarkerValidationAdapter;
    this.templateValidator.addValidationCycleListener(this.gloopProblemMarkerAdapter);
    final Runnable _function = () -> {
      this.handleDependenciesChanged();
    };
    // When a dependency of the template file changes, the runnable triggers revalidation through
    // handleDependenciesChanged.
    FileDependencyListener _fileDependencyListener = new FileDependencyListener(this.dependencyResolver, this.templateFile, _function);
    this.dependencyListener = _fileDependencyListener;
    this.handlerService = site.getService(IHandlerService.class);
    this.broker = site.getService(IEventBroker.class);
    // Breakpoint toggles published on this topic reach handleBreakpointToggled; dispose
    // unsubscribes the same handler.
    this.broker.subscribe("coder/gloop/breakpointToggled", this.breakpointToggledHandler);
    // Makes the editor the site's selection provider, so selections set in handleSelectionChanged
    // and createDesignPage reach other views.
    site.setSelectionProvider(this);
  }
  
  /**
   * The source page must be added before the design page so their indices match SOURCE_PAGE_INDEX
   * and DESIGN_PAGE_INDEX, and the stored page can only be activated once both exist.
   */
  @Override
  protected void createPages() {
    this.createSourcePage();
    this.createDesignPage();
    Integer _storedActivePage = this.getStoredActivePage();
    this.setActivePage((_storedActivePage).intValue());
  }
  
  /**
   * Handles a change of the underlying file. When the content changed (moved is false) the model
   * is rebuilt and every holder of the old model is repointed. When the file was only moved or
   * renamed, the model is kept and only the file path, name and namespace references are updated.
   */
  protected void handleEditorInputChanged(final IEditorInput input, final IDocument document, final boolean moved) {
    this.setInput(input);
    this.document = document;
    // Reloading discards the undo history and the dirty flag, because the new model matches the
    // file on disk.
    if ((!moved)) {
      this.setupTemplate();
      this.flushUndoContext();
      this.dirty = false;
      this.contextFactory.setGloopService(this.template);
      this.ioProvider.setGloopService(this.template);
      this.mapperConfigurer.setGloopService(this.template);
      if ((this.templateViewer != null)) {
        // Selection and expansion are read before the model is swapped so the user's place in the
        // tree survives the reload.
        final TreePath[] oldSelection = this.templateViewer.getSelectionPaths();
        final TreePath[] oldExpanded = this.templateViewer.getExpandedPaths();
        // The source viewer holds its own document, so the new text is copied into it explicitly.
        this.sourceViewer.getDocument().set(document.get());
        this.templateViewer.setGloopService(this.template);
        this.templateValidator.setInput(this.template);
        this.templateViewer.expand(oldExpanded);
        int _length = oldSelection.length;
        boolean _equals = (_length == 0);
        // With nothing selected before the reload, the template root is selected so the selection
        // never becomes empty.
        if (_equals) {
          TreeViewer _viewer = this.templateViewer.getViewer();
          StructuredSelection _structuredSelection = new StructuredSelection(this.template);
          _viewer.setSelection(_structuredSelection);
        } else {
          this.templateViewer.select(oldSelection);
        }
      }
    } else {
      // The moved branch uses breakpointRuler, which is created only with the design page.
      IFile _file = ResourceUtil.getFile(input);
      this.templateFile = _file;
      String _name = FilenameUtils.getBaseName(this.templateFile.getName());
      this.setPartName(_name);
      this.gloopResolver.setFrom(this.templateFile.getFullPath());
      this.gloopProblemMarkerAdapter.setFile(this.templateFile);
      this.breakpointRuler.setServiceFile(this.templateFile);
      GloopService _gloopService = this.template.getGloopService();
      String _namespace = CoderResourceUtil.getNamespace(this.templateFile);
      // The service name follows the file's namespace, so a moved file's model reports its new
      // namespace.
      _gloopService.setName(_namespace);
      this.dependencyListener.setFile(this.templateFile);
      this.ioProvider.setGloopService(this.template);
    }
  }
  
  public IDocument getDocument() {
    return this.document;
  }
  
  @Override
  public String getContributorId() {
    return GloopTemplateUIConstants.ID_GLOOP_TEMPLATE_PROPERTY_CONTRIBUTOR;
  }
  
  /**
   * Resolves adapters by exact class equality, testing the cases in order and falling back to the
   * superclass for any other type. Fields that are created with the pages, such as the viewer,
   * quick-fix adapter or issue navigator, come back null if they are requested before createPages.
   */
  @Override
  public <T extends Object> T getAdapter(final Class<T> adapter) {
    T _xblockexpression = null;
    {
      T _switchResult = null;
      boolean _matched = false;
      if (!_matched) {
        if (Objects.equal(adapter, GloopInputOutputProvider.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.ioProvider);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, GloopContextFactory.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.contextFactory);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, GloopMapperConfigurer.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.mapperConfigurer);
        }
      }
      // Both the generic service-viewer type and the template-viewer type resolve to the same
      // viewer instance.
      if (!_matched) {
        if (Objects.equal(adapter, GloopServiceViewer.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.templateViewer);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, GloopTemplateViewer.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.templateViewer);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, ContentAssistAdapter.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.contentProposalAdapter);
        }
      }
      // Either model type returns the same template observable.
      if (!_matched) {
        if (Objects.equal(adapter, GloopServiceObservable.class)) {
          _matched=true;
        }
        if (!_matched) {
          if (Objects.equal(adapter, AbstractGloopServiceObservable.class)) {
            _matched=true;
          }
        }
        if (_matched) {
          _switchResult = adapter.cast(this.template);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, GloopResolver.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.gloopResolver);
        }
      }
      // IFile and IResource both resolve to the template file.
      if (!_matched) {
        if (Objects.equal(adapter, IFile.class)) {
          _matched=true;
        }
        if (!_matched) {
          if (Objects.equal(adapter, IResource.class)) {
            _matched=true;
          }
        }
        if (_matched) {
          _switchResult = adapter.cast(this.templateFile);
        }
      }
      // The project is looked up from the current template file, so it follows a moved file.
      if (!_matched) {
        if (Objects.equal(adapter, IProject.class)) {
          _matched=true;
          IProject _project = this.templateFile.getProject();
          _switchResult = adapter.cast(_project);
        }
      }
      // A new property sheet page is created on every request; it is tied to this editor through
      // the contributor id.
      if (!_matched) {
        if (Objects.equal(adapter, IPropertySheetPage.class)) {
          _matched=true;
          TabbedPropertySheetPage _tabbedPropertySheetPage = new TabbedPropertySheetPage(this);
          _switchResult = adapter.cast(_tabbedPropertySheetPage);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, QuickFixAdapter.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.quickFixAdapter);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, ITextEditor.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.textEditorProxy);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, ValidationIssueNavigator.class)) {
          _matched=true;
          _switchResult = adapter.cast(this.issueNavigator);
        }
      }
      if (!_matched) {
        if (Objects.equal(adapter, IContextProvider.class)) {
          _matched=true;
          T _xblockexpression_1 = null;
          {
            GloopTemplateEditorHelpContextProvider helpProvider = null;
            // Without a viewer the help provider stays null, so the adapter request yields null
            // instead of a provider.
            if ((this.templateViewer != null)) {
              TreeViewer _viewer = this.templateViewer.getViewer();
              GloopTemplateEditorHelpContextProvider _gloopTemplateEditorHelpContextProvider = new GloopTemplateEditorHelpContextProvider(_viewer);
              helpProvider = _gloopTemplateEditorHelpContextProvider;
            }
            _xblockexpression_1 = adapter.cast(helpProvider);
          }
          _switchResult = _xblockexpression_1;
        }
      }
      if (!_matched) {
        _switchResult = super.<T>getAdapter(adapter);
      }
      _xblockexpression = _switchResult;
    }
    return _xblockexpression;
  }
  
  /**
   * Gives focus to the tree when the design page exists and is alive; otherwise the default editor
   * focus handling is used.
   */
  @Override
  public void setFocus() {
    if (((this.templateViewer == null) || this.templateViewer.isDisposed())) {
      super.setFocus();
    } else {
      this.templateViewer.getTree().setFocus();
    }
  }
  
  /**
   * Releases listeners and collaborators created in doInit and createDesignPage. Each one is
   * null-checked because initialisation may have failed part way. The model listener is removed
   * last so that later model changes no longer schedule document updates.
   */
  @Override
  public void dispose() {
    if ((this.prefListener != null)) {
      this.prefListener.dispose();
    }
    if ((this.breakpointToggledHandler != null)) {
      if ((this.broker != null)) {
        this.broker.unsubscribe(this.breakpointToggledHandler);
      }
    }
    if ((this.gloopProblemMarkerAdapter != null)) {
      this.gloopProblemMarkerAdapter.dispose();
    }
    if ((this.templateValidator != null)) {
      this.templateValidator.dispose();
    }
    if ((this.dependencyListener != null)) {
      this.dependencyListener.dispose();
    }
    // A pending document update would reach the disposed source viewer.
    if ((this.updateDocumentJob != null)) {
      this.updateDocumentJob.cancel();
    }
    if ((this.template != null)) {
      this.template.removePropertyChangeListener("changed", this.modelListener);
    }
    super.dispose();
  }
  
  /**
   * The active page is always saved, but comment visibility and expanded paths only once the
   * template viewer exists.
   */
  @Override
  public void saveState(final IMemento memento) {
    memento.putInteger(GloopTemplateEditor.KEY_ACTIVE_PAGE, this.getActivePage());
    if ((this.templateViewer != null)) {
      boolean _isShowComments = this.templateViewer.isShowComments();
      memento.putBoolean(GloopTemplateEditor.KEY_SHOW_COMMENTS, Boolean.valueOf(_isShowComments));
      this.saveExpandedPath(memento);
    }
  }
  
  /**
   * The memento is only kept here; it is read later by createPages and createTemplateViewer
   * through the getStored* methods.
   */
  @Override
  public void restoreState(final IMemento memento) {
    this.memento = memento;
  }
  
  /**
   * Selects the step found at the given step and map line and scrolls the tree to it; if no step
   * matches, nothing changes.
   */
  public void selectAndReveal(final int stepLine, final int mapLine) {
    final Consumer<StepObservable<?>> _function = (StepObservable<?> it) -> {
      StepObservable<?> targetStep = it;
      // A mapline is replaced by its parent invoke step, so the selection lands on that step.
      if ((targetStep instanceof MaplineStepObservable)) {
        InvokeableObservable<?> _parent = ((MaplineStepObservable)targetStep).getParent();
        targetStep = (StepObservable<?>) _parent;
      }
      TreeViewer _viewer = this.templateViewer.getViewer();
      StructuredSelection _structuredSelection = new StructuredSelection(targetStep);
      _viewer.setSelection(_structuredSelection);
      TreeViewer _viewer_1 = this.templateViewer.getViewer();
      _viewer_1.reveal(targetStep);
    };
    GloopUtil.<StepObservable<?>>findStepByLine(this.template, stepLine, mapLine).ifPresent(_function);
  }
  
  CoderEditorSupport getEditorSupport() {
    return this.editorSupport;
  }
  
  /**
   * Stores the expanded paths as one comma-separated string, which getStoredExpandedPaths splits
   * again on commas.
   */
  private void saveExpandedPath(final IMemento memento) {
    final String[] paths = this.templateViewer.getExpandedPathsString();
    String _join = String.join(",", paths);
    memento.putString(GloopTemplateEditor.KEY_EXPANDED_PATHS, _join);
  }
  
  /**
   * Rebuilds tree paths from the stored strings; each entry is split on dots into segments, so
   * "a.b,c" gives the paths [a, b] and [c].
   */
  private void restoreExpandedPaths() {
    final List<String> expandedPaths = this.getStoredExpandedPaths();
    final TreePath[] paths = new TreePath[expandedPaths.size()];
    for (int i = 0; (i < paths.length); i++) {
      String _get = expandedPaths.get(i);
      final String[] split = _get.split("\\.");
      TreePath _treePath = new TreePath(split);
      paths[i] = _treePath;
    }
    this.templateViewer.expand(paths);
  }
  
  /**
   * Returns the page index saved in the memento, or the design page index when there is no
   * memento.
   */
  private Integer getStoredActivePage() {
    boolean _equals = Objects.equal(this.memento, null);
    if (_equals) {
      // With no saved state the design page is shown.
      return Integer.valueOf(GloopTemplateEditor.DESIGN_PAGE_INDEX);
    }
    return this.memento.getInteger(GloopTemplateEditor.KEY_ACTIVE_PAGE);
  }
  
  /**
   * Returns an empty list when there is no memento or no stored value; otherwise the
   * comma-separated entries in their stored order.
   */
  private List<String> getStoredExpandedPaths() {
    List<String> _xblockexpression = null;
    {
      List<String> expandedPaths = Collections.<String>emptyList();
      if ((this.memento != null)) {
        String value = this.memento.getString(GloopTemplateEditor.KEY_EXPANDED_PATHS);
        if ((value != null)) {
          expandedPaths = new ArrayList<String>();
          Collections.<String>addAll(expandedPaths, value.split(","));
        }
      }
      _xblockexpression = expandedPaths;
    }
    return _xblockexpression;
  }
  
  /**
   * Comment visibility defaults to true both when there is no memento and when the memento lacks
   * the key.
   */
  private Boolean getStoredShowComments() {
    if ((this.memento == null)) {
      return Boolean.valueOf(true);
    }
    Boolean _xblockexpression = null;
    {
      final Boolean value = this.memento.getBoolean(GloopTemplateEditor.KEY_SHOW_COMMENTS);
      Boolean _xifexpression = null;
      if ((value == null)) {
        _xifexpression = Boolean.valueOf(true);
      } else {
        _xifexpression = value;
      }
      _xblockexpression = _xifexpression;
    }
    return _xblockexpression;
  }
  
  /**
   * Create the source page of the editor.
   */
  private void createSourcePage() {
    // The source page is a read-only JSON viewer, so edits happen only on the design page and its
    // text only mirrors the model.
    Composite _container = this.getContainer();
    SourceViewer _makeJSONSourceViewer = SourceViewerFactory.makeJSONSourceViewer(_container, true, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
    this.sourceViewer = _makeJSONSourceViewer;
    SourceViewerFactory.addBasicReadOnlySourceViewerActions(this.sourceViewer);
    IDocument _document = this.sourceViewer.getDocument();
    // The viewer's own document receives a copy of the editor document's text; updateDocument and
    // handleEditorInputChanged refresh that copy.
    String _get = this.document.get();
    _document.set(_get);
    this.setPageText(this.addPage(this.sourceViewer.getControl()), "Source");
  }
  
  /**
   * Create the design page of the editor.
   */
  private void createDesignPage() {
    // Builds the design page: a toolbar row with a validation status label above the template
    // tree, wired to the validator, preferences and context menu. The viewer must exist before the
    // toolbar, quick-fix adapter and menu are linked to it.
    Composite _container = this.getContainer();
    final Composite outer = new Composite(_container, SWT.NONE);
    final Procedures.Procedure1<Composite> _function = (Composite it) -> {
      it.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
      it.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(1).create());
    };
    final Composite designPage = ObjectExtensions.<Composite>operator_doubleArrow(outer, _function);
    final Composite innerComposite = new Composite(designPage, SWT.NONE);
    final Procedures.Procedure1<Composite> _function_1 = (Composite it) -> {
      Controls.noSpacing(Controls.fillGridLayout(it, 2));
      Controls.hGrab(Controls.fillHGridData(it));
    };
    final Composite toolBarComposite = ObjectExtensions.<Composite>operator_doubleArrow(innerComposite, _function_1);
    // The toolbar is created before the viewer and linked to it in both directions right after the
    // viewer is built.
    GloopServiceViewerToolBar _gloopServiceViewerToolBar = new GloopServiceViewerToolBar(toolBarComposite, 6, this.getSite().getService(IMenuService.class));
    this.toolBar = _gloopServiceViewerToolBar;
    Controls.hGrab(Controls.fillHGridData(this.toolBar));
    this.createTemplateViewer(designPage);
    this.templateViewer.setToolBar(this.toolBar);
    this.toolBar.setGloopServiceViewer(this.templateViewer);
    ModelValidatorStatusLabel statusLabel = new ModelValidatorStatusLabel(toolBarComposite);
    // The status label reflects the results of the same validator that drives the rulers and
    // marker adapter.
    statusLabel.setModelValidator(this.templateValidator);
    StructuredSelection _structuredSelection = new StructuredSelection(this.template);
    // The template root is the initial selection, so the property sheet has a target before the
    // user clicks.
    this.setSelection(_structuredSelection);
    IPreferenceStore _preferences = GloopUIPlugin.getPreferences();
    // The preference listener keeps the viewer in step with later preference changes; dispose
    // releases it.
    GloopServiceViewerPreferenceListener _gloopServiceViewerPreferenceListener = new GloopServiceViewerPreferenceListener(this.templateViewer, _preferences);
    this.prefListener = _gloopServiceViewerPreferenceListener;
    final Separator editSeparator = new Separator(GloopTemplateUIConstants.MENU_GRP_GLOOP_TEMPLATE_VIEWER_EDIT);
    final Separator copySeparator = new Separator(GloopTemplateUIConstants.MENU_GRP_GLOOP_TEMPLATE_VIEWER_COPY);
    final Separator referenceSeparator = new Separator("reference");
    final Separator launchSeparator = new Separator("launch");
    final Separator additionsSeparator = new Separator("additions");
    // The separators define the named groups of the viewer's context menu, into which registered
    // contributions are placed.
    MenuManager _createMenu = this.templateViewer.createMenu(new IContributionItem[] { editSeparator, copySeparator, referenceSeparator, launchSeparator, additionsSeparator });
    this.getSite().registerContextMenu(_createMenu, this);
    // Removes the contributions with the listed ids from the context menu.
    MenuFilter.filter(_createMenu, new String[] { "ValidationCommand", 
      "org.eclipse.debug.ui.contextualLaunch.run.submenu", "org.eclipse.debug.ui.contextualLaunch.debug.submenu" });
    // Quick fixes are linked to the problem-marker adapter and to the viewer in which they are
    // applied.
    GloopTemplateQuickFixAdaper _gloopTemplateQuickFixAdaper = new GloopTemplateQuickFixAdaper(this.gloopProblemMarkerAdapter, this.templateViewer);
    this.quickFixAdapter = _gloopTemplateQuickFixAdaper;
    this.setPageText(this.addPage(designPage), "Design");
  }
  
  /**
   * Creates the tree viewer and configures it inside an initializer block, which runs before the
   * field is assigned, so the block works on the viewer argument rather than the field. Expanded
   * paths are restored only after assignment, because restoreExpandedPaths reads the field.
   */
  private void createTemplateViewer(final Composite parent) {
    GloopTemplateViewer _gloopTemplateViewer = new GloopTemplateViewer(parent, this.gloopResolver, 6);
    final Procedures.Procedure1<GloopTemplateViewer> _function = (GloopTemplateViewer it) -> {
      it.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
      IPreferenceStore preferences = GloopUIPlugin.getPreferences();
      // Step filter flags are read from the plugin preferences; comment visibility comes from the
      // saved state instead.
      it.setShowMethodSignatures(preferences.getBoolean("stepFilter.methodSignatures"));
      it.setShowNamedParameters(preferences.getBoolean("stepFilter.namedParameters"));
      it.setShowGloovyScriptLines(preferences.getBoolean("stepFilter.gloovyScriptLines"));
      it.setShowMaplines(preferences.getBoolean("stepFilter.mapLines"));
      Boolean _storedShowComments = this.getStoredShowComments();
      it.setShowComments((_storedShowComments).booleanValue());
      // The editor acts as the viewer's undo manager, which is the undo history that
      // flushUndoContext clears on reload.
      it.setUndoManager(this);
      it.setGloopService(this.template);
      Tree _tree = it.getTree();
      // While the tree has focus, the listed command contexts are active, which enables key
      // bindings scoped to them.
      ContextActivatingFocusListener _contextActivatingFocusListener = new ContextActivatingFocusListener(this.getSite().getService(IContextService.class), 
        new String[] { "io.toro.coder.ui.contexts.CoderContext", "io.toro.coder.gloop.ui.contexts.GloopContext", 
          "io.toro.coder.gloop.ui.contexts.EditingGloopServiceContext" });
      _tree.addFocusListener(_contextActivatingFocusListener);
      // The breakpoint ruler is stored in a field because a move must give it the new file.
      GloopBreakpointService _bundleService = CoderServiceUtil.getBundleService(GloopBreakpointService.class);
      BreakpointRuler _breakpointRuler = new BreakpointRuler(this, _bundleService, this.templateFile);
      this.breakpointRuler = _breakpointRuler;
      TreeRuler _treeRuler = it.getTreeRuler();
      _treeRuler.addRulerColumn(this.breakpointRuler);
      // Tree selection changes go through handleSelectionChanged, which replaces an empty
      // selection with the template root.
      final ISelectionChangedListener _function_1 = (SelectionChangedEvent it_1) -> {
        this.handleSelectionChanged(it_1);
      };
      it.getViewer().addSelectionChangedListener(_function_1);
      TreeViewer _viewer = it.getViewer();
      GloopTemplateDoubleClickListener _gloopTemplateDoubleClickListener = new GloopTemplateDoubleClickListener(it, this.handlerService);
      _viewer.addDoubleClickListener(_gloopTemplateDoubleClickListener);
      // Drag, drop and both paste adapters are attached so steps can be moved or pasted as objects
      // or as text.
      StepDragAdapter.support(it);
      TagStepDropAdapter.support(it);
      StepPasteAdapter _stepPasteAdapter = new StepPasteAdapter(it);
      it.addPasteAdapter(_stepPasteAdapter);
      StepTextPasteAdapter _stepTextPasteAdapter = new StepTextPasteAdapter(it);
      it.addPasteAdapter(_stepTextPasteAdapter);
      // The validation ruler marks tree rows with issues and uses the validator's key provider and
      // parent advisor to match issues to rows.
      ValidationRuler _validationRuler = new ValidationRuler(this.templateValidator);
      _validationRuler.setKeyProvider(this.templateValidator.getKeyProvider());
      _validationRuler.setParentAdvisor(this.templateValidator.getParentAdvisor());
      it.getTreeRuler().addRulerColumn(_validationRuler);
      TreeRuler _treeRuler_1 = it.getTreeRuler();
      ViewerRulerRefreshValidationAdapter _viewerRulerRefreshValidationAdapter = new ViewerRulerRefreshValidationAdapter(_treeRuler_1);
      // After each validation cycle the ruler columns are refreshed so their markers match the new
      // results.
      this.templateValidator.addValidationCycleListener(_viewerRulerRefreshValidationAdapter);
      TreeViewer _viewer_1 = it.getViewer();
      Function<Object, Object> _keyProvider = this.templateValidator.getKeyProvider();
      // The navigator uses the same key provider as the ruler, so both map an issue to the same
      // tree row.
      TreeValidationIssueNavigator _treeValidationIssueNavigator = new TreeValidationIssueNavigator(_viewer_1, this.templateValidator, _keyProvider);
      this.issueNavigator = _treeValidationIssueNavigator;
      Composite _container = this.getContainer();
      final Consumer<Image> _function_2 = (Image it_1) -> {
        this.setTitleImage(it_1);
      };
      // Each validation cycle can change the editor's title image, based on the "gloop_template"
      // image.
      UpdateImageValidationCycleListener _updateImageValidationCycleListener = new UpdateImageValidationCycleListener(this.templateValidator, _container, _function_2, 4, "gloop_template");
      this.templateValidator.addValidationCycleListener(_updateImageValidationCycleListener);
      boolean _isReadOnly = this.template.isReadOnly();
      boolean _not = (!_isReadOnly);
      // Content assist, its categories and tip suggestions are only installed for editable
      // templates; a read-only template leaves contentProposalAdapter null.
      if (_not) {
        IWorkbenchPartSite _site = this.getSite();
        GloopResourceMetadataCache gloopMetadataCache = _site.<GloopResourceMetadataCache>getService(GloopResourceMetadataCache.class);
        GloopTemplateMetadataCache templateMetadataCache = _site.<GloopTemplateMetadataCache>getService(GloopTemplateMetadataCache.class);
        HtmlTagRegistry htmlTagRegistry = _site.<HtmlTagRegistry>getService(HtmlTagRegistry.class);
        IProject _project = this.templateFile.getProject();
        // Ten providers are built, each given its own number from 0 to 9 as its second argument.
        TagTemplateProposalProvider _tagTemplateProposalProvider = new TagTemplateProposalProvider(this.gloopResolver, 0);
        TagStepContentProposalProvider _tagStepContentProposalProvider = new TagStepContentProposalProvider(htmlTagRegistry, 1);
        TagAttributeContentProposalProvider _tagAttributeContentProposalProvider = new TagAttributeContentProposalProvider(htmlTagRegistry, 2);
        GloopStepContentProposalProvider _gloopStepContentProposalProvider = new GloopStepContentProposalProvider(3);
        StepTemplateContentProposalProvider _stepTemplateContentProposalProvider = new StepTemplateContentProposalProvider(this.gloopResolver, this.contextFactory, 4);
        String _root = this.gloopResolver.getRoot();
        InvokeTemplateContentProposalProvider _invokeTemplateContentProposalProvider = new InvokeTemplateContentProposalProvider(templateMetadataCache, _root, 5);
        String _root_1 = this.gloopResolver.getRoot();
        InvokeGloopContentProposalProvider _invokeGloopContentProposalProvider = new InvokeGloopContentProposalProvider(gloopMetadataCache, _root_1, 6);
        String _root_2 = this.gloopResolver.getRoot();
        InvokeCodeContentProposalProvider _invokeCodeContentProposalProvider = new InvokeCodeContentProposalProvider(gloopMetadataCache, _root_2, 7);
        String _root_3 = this.gloopResolver.getRoot();
        InvokeFluxContentProposalProvider _invokeFluxContentProposalProvider = new InvokeFluxContentProposalProvider(gloopMetadataCache, _root_3, 8);
        FlatFileDescriptorContentProposalProvider _flatFileDescriptorContentProposalProvider = new FlatFileDescriptorContentProposalProvider(_project, 9);
        // The providers are placed in an unmodifiable set that is shared by the assist adapter and
        // the template adapter.
        final Set<ContentProposalProvider> proposalProviders = Collections.<ContentProposalProvider>unmodifiableSet(CollectionLiterals.<ContentProposalProvider>newHashSet(new ContentProposalProvider[] { _tagTemplateProposalProvider, _tagStepContentProposalProvider, _tagAttributeContentProposalProvider, 
          _gloopStepContentProposalProvider, _stepTemplateContentProposalProvider, _invokeTemplateContentProposalProvider, _invokeGloopContentProposalProvider, 
          _invokeCodeContentProposalProvider, _invokeFluxContentProposalProvider, _flatFileDescriptorContentProposalProvider }));
        Tree _tree_1 = it.getTree();
        GloopServiceViewerContentAssistControlAdapter _gloopServiceViewerContentAssistControlAdapter = new GloopServiceViewerContentAssistControlAdapter(it);
        KeyStroke _instance = KeyStroke.getInstance('.');
        // The assist adapter works on the tree through the control adapter and uses the editor and
        // the '.' key stroke passed here.
        ContentAssistAdapter _contentAssistAdapter = new ContentAssistAdapter(_tree_1, this, _gloopServiceViewerContentAssistControlAdapter, proposalProviders, _instance);
        this.contentProposalAdapter = _contentAssistAdapter;
        // The template adapter listens to the assist adapter and receives the same providers.
        ContentAssistTemplateAdapter _contentAssistTemplateAdapter = new ContentAssistTemplateAdapter(this.contentProposalAdapter, proposalProviders);
        this.contentProposalAdapter.addContentAssistListener(_contentAssistTemplateAdapter);
        Image _image = CoderUIPlugin.getImage("map_step");
        ContentProposalCategory _contentProposalCategory = new ContentProposalCategory("gloopStep", 
          "Step Proposals", _image);
        Image _image_1 = CoderUIPlugin.getImage("fork_step");
        ContentProposalCategory _contentProposalCategory_1 = new ContentProposalCategory("stepTemplate", "Step Templates", 
          _image_1);
        Image _image_2 = CoderUIPlugin.getImage("xml");
        ContentProposalCategory _contentProposalCategory_2 = new ContentProposalCategory("tagStep", 
          "Tag Step Proposals", _image_2);
        Image _imageWithOverlay = CoderUIPlugin.getImageWithOverlay("xml", "xml_attribute_overlay", 
          1);
        ContentProposalCategory _contentProposalCategory_3 = new ContentProposalCategory("tagAttribute", "Tag Attribute Proposals", 
          _imageWithOverlay);
        Image _image_3 = CoderUIPlugin.getImage("gloop_template");
        ContentProposalCategory _contentProposalCategory_4 = new ContentProposalCategory("invokeTemplate", 
          "Invoke Template Proposals", _image_3);
        Image _image_4 = CoderUIPlugin.getImage("gloop");
        ContentProposalCategory _contentProposalCategory_5 = new ContentProposalCategory("invokeGloop", 
          "Invoke Gloop Proposals", _image_4);
        Image _image_5 = CoderUIPlugin.getImage("groovy");
        ContentProposalCategory _contentProposalCategory_6 = new ContentProposalCategory("invokeCode", 
          "Invoke Code Proposals", _image_5);
        Image _image_6 = CoderUIPlugin.getImage("flux");
        ContentProposalCategory _contentProposalCategory_7 = new ContentProposalCategory("invokeFlux", 
          "Invoke Flux Proposals", _image_6);
        Image _image_7 = CoderUIPlugin.getImage("ffd");
        ContentProposalCategory _contentProposalCategory_8 = new ContentProposalCategory("flatFileDescriptor", "Flat File Descriptor Proposals", 
          _image_7);
        // Nine categories, each with an id, a label and an icon, are registered on the assist
        // adapter.
        this.contentProposalAdapter.addCategories(new ContentProposalCategory[] { _contentProposalCategory, _contentProposalCategory_1, _contentProposalCategory_2, _contentProposalCategory_3, _contentProposalCategory_4, 
          _contentProposalCategory_5, _contentProposalCategory_6, _contentProposalCategory_7, _contentProposalCategory_8 });
        // Just before proposals are shown, tips about content assist are suggested.
        final Consumer<ContentAssistContext> _function_3 = (ContentAssistContext it_1) -> {
          TipUIPlugin.suggestTips(false, new String[] { "use_content_assist_to_generate_tables", "see_tag_attribute_proposals" });
        };
        this.contentProposalAdapter.addContentAssistListener(ContentAssistListener.aboutToShow(_function_3));
      }
    };
    final GloopTemplateViewer templateViewerCreated = ObjectExtensions.<GloopTemplateViewer>operator_doubleArrow(_gloopTemplateViewer, _function);
    // The field is set only after the initializer has finished, so the viewer's lambdas must not
    // read it during setup.
    this.templateViewer = templateViewerCreated;
    this.restoreExpandedPaths();
  }
  
  /**
   * Replaces the model: the listener is moved from the old model to the new one, so only the
   * current model schedules document updates.
   */
  private void setupTemplate() {
    boolean _notEquals = (!Objects.equal(this.template, null));
    if (_notEquals) {
      this.template.removePropertyChangeListener("changed", 
        this.modelListener);
    }
    GloopTemplateObservable _createTemplate = this.createTemplate();
    this.template = _createTemplate;
    boolean _notEquals_1 = (!Objects.equal(this.template, null));
    if (_notEquals_1) {
      this.template.addModelPropertyChangeListener("changed", this.modelListener);
    }
  }
  
  /**
   * Reads the whole template file, parses it, fills its metadata from the template cache when the
   * cache knows the file, names it after the file's namespace and wraps it as an observable.
   */
  private GloopTemplateObservable createTemplate() {
    GloopTemplate _unmarshall = null;
    // The stream is closed by try-with-resources whether or not parsing succeeds.
    try (final InputStream contents = this.templateFile.getContents()) {
      InputStreamReader _inputStreamReader = new InputStreamReader(contents);
      String _string = CharStreams.toString(_inputStreamReader);
      _unmarshall = TemplateMarshaller.unmarshall(_string);
    } catch (final Throwable _t) {
      if (_t instanceof Exception) {
        final Exception e = (Exception)_t;
        // A file that can't be read or parsed is not edited as an empty template, which saving
        // would write over it.
        GloopTemplateEditor.logger.error("Failed to unmarshall template file", e);
        e.printStackTrace();
        throw Exceptions.sneakyThrow(e);
      } else {
        throw Exceptions.sneakyThrow(_t);
      }
    }
    final GloopTemplate template = _unmarshall;
    IWorkbenchPartSite _site = this.getSite();
    GloopTemplateMetadataCache _service = _site.<GloopTemplateMetadataCache>getService(GloopTemplateMetadataCache.class);
    // Metadata is only filled in when the cache has details for this file; otherwise the parsed
    // template is used as it is.
    final GloopServiceDetails templateDetails = _service.getGloopTemplateDetails(this.templateFile);
    boolean _notEquals = (!Objects.equal(templateDetails, null));
    if (_notEquals) {
      templateDetails.setService(template);
      templateDetails.populateMetadata(this.gloopResolver);
    }
    String _namespace = CoderResourceUtil.getNamespace(this.templateFile);
    // The name comes from the file location, not from the file contents.
    template.setName(_namespace);
    return GloopTemplateObservableFactory.make(this.gloopResolver, template);
  }
  
  /**
   * Every model change restarts the delayed document update and does not marshal right away.
   */
  private void handleTemplateChanged(final ModelPropertyChangeEvent event) {
    this.scheduleDocumentUpdate();
  }
  
  /**
   * Marshals the model to text and copies it into both the editor document and the source viewer.
   * The work is posted to the UI thread because the caller, UpdateDocumentJob, runs in a
   * background job.
   */
  private void updateDocument() {
    final Runnable _function = () -> {
      GloopService _gloopService = this.template.getGloopService();
      final String content = _gloopService.marshall();
      this.document.set(content);
      // Selection and top line are read before the text is replaced and then restored, so the
      // source page keeps its position when it is refreshed.
      final ISelection oldSelection = this.sourceViewer.getSelection();
      final int oldIndex = this.sourceViewer.getTopIndex();
      IDocument _document = this.sourceViewer.getDocument();
      String _get = this.document.get();
      _document.set(_get);
      this.sourceViewer.setSelection(oldSelection);
      this.sourceViewer.setTopIndex(oldIndex);
    };
    final Runnable task = _function;
    Display _default = Display.getDefault();
    _default.asyncExec(task);
  }
  
  /**
   * Debounces document updates: each change cancels the pending job and schedules a new one 200 ms
   * later. For example, changes at 0, 50 and 100 ms leave one job due at about 300 ms, so a burst
   * of edits is marshalled once.
   */
  private void scheduleDocumentUpdate() {
    if ((this.updateDocumentJob != null)) {
      this.updateDocumentJob.cancel();
    }
    GloopTemplateEditor.UpdateDocumentJob _updateDocumentJob = new GloopTemplateEditor.UpdateDocumentJob(this);
    this.updateDocumentJob = _updateDocumentJob;
    this.updateDocumentJob.schedule(200);
  }
  
  /**
   * Republishes the tree selection as the editor selection, replacing an empty selection with the
   * template root.
   */
  private void handleSelectionChanged(final SelectionChangedEvent e) {
    boolean _isEmpty = e.getSelection().isEmpty();
    if (_isEmpty) {
      StructuredSelection _structuredSelection = new StructuredSelection(this.template);
      this.setSelection(_structuredSelection);
    } else {
      Object _firstElement = e.getStructuredSelection().getFirstElement();
      // Only the first selected element is checked; if it has validation issues, the tip on
      // navigating between issues is suggested.
      boolean _isEmpty_1 = this.templateValidator.getStatuses(_firstElement).isEmpty();
      boolean _not = (!_isEmpty_1);
      if (_not) {
        TipUIPlugin.suggestTips(false, new String[] { "quickly_navigate_to_gloop_steps_with_validation_issues" });
      }
      this.setSelection(e.getSelection());
    }
  }
  
  /**
   * A toggle event carries the service name; the rulers are redrawn only when it equals this
   * file's namespace, so toggles for other services are ignored.
   */
  private void handleBreakpointToggled(final Event e) {
    Object _property = e.getProperty("serviceName");
    final String serviceName = ((String) _property);
    String _namespace = CoderResourceUtil.getNamespace(this.templateFile);
    boolean _equals = _namespace.equals(serviceName);
    if (_equals) {
      TreeRuler _treeRuler = this.templateViewer.getTreeRuler();
      _treeRuler.updateRulers();
    }
  }
  
  /**
   * Revalidates the model on the UI thread when dependencies change. The container's disposal is
   * checked before posting and again inside the task, because the editor can be closed between the
   * two.
   */
  private void handleDependenciesChanged() {
    if (((this.getContainer() != null) && (this.templateValidator != null))) {
      boolean _isDisposed = this.getContainer().isDisposed();
      boolean _not = (!_isDisposed);
      if (_not) {
        final Runnable _function = () -> {
          boolean _isDisposed_1 = this.getContainer().isDisposed();
          boolean _not_1 = (!_isDisposed_1);
          if (_not_1) {
            boolean _notEquals = (!Objects.equal(this.templateValidator, null));
            if (_notEquals) {
              this.templateValidator.scheduleValidation(this.template.getGloopService());
            }
          }
        };
        Display _display = this.getContainer().getDisplay();
        _display.asyncExec(_function);
      }
    }
  }
  
  /**
   * Job that regenerates the source document from the template model.
   */
  private static class UpdateDocumentJob extends Job {
    private GloopTemplateEditor editor;
    
    /**
     * The job name includes the input's name, and the job is marked as a system job.
     */
    public UpdateDocumentJob(final GloopTemplateEditor editor) {
      super(new StringBuilder("Update document ").append(editor.getEditorInput().getName()).toString());
      this.editor = editor;
      this.setSystem(true);
      // Gives the job the editor's shared scheduling rule instance.
      this.setRule(editor.updateDocumentRule);
    }
    
    /**
     * Posts the UI update, then clears the editor's reference so scheduleDocumentUpdate finds no
     * pending job.
     */
    @Override
    protected IStatus run(final IProgressMonitor monitor) {
      this.editor.updateDocument();
      this.editor.updateDocumentJob = null;
      return Status.OK_STATUS;
    }
  }
}
