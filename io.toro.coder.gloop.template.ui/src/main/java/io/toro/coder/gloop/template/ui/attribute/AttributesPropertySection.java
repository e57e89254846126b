/*
 * Shows the attributes of the selected tag step as an editable two-column table of names and
 * values, and lets the user add, delete, reorder, cut, copy and paste them. createControls builds
 * a header with a title label and toolbar, then the table with its editing supports, context menu,
 * key bindings and drag and drop, and finally creates the model listener. setInput must run after
 * createControls: it passes the part's UndoManager to the editing supports, drop adapter and paste
 * adapter, binds the table to the tag step's observable attribute list and moves the listener to
 * that tag step. Structural edits run as undoable operations on that UndoManager, and rows follow
 * the observable list.
 */
package io.toro.coder.gloop.template.ui.attribute;

import io.toro.coder.core.databind.model.ModelPropertyChangeEvent;
import io.toro.coder.core.databind.model.ModelPropertyChangeListener;
import io.toro.coder.core.operation.UndoManager;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.coder.gloop.template.core.attribute.MoveAttributeOperation;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.tab.TabbedPropertySection;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.gloop.template.tag.AbstractTagStep;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * The section shows one tag step at a time. The widgets and adapters below are created once in
 * createControls and reused for each new input.
 */
@SuppressWarnings("all")
public class AttributesPropertySection extends AbstractPropertySection implements TabbedPropertySection {
  /**
   * Shows "tagName:lineNumber" with an xml image while a tag step is set, and empty text with no
   * image otherwise.
   */
  private CLabel titleLbl;
  
  /**
   * Its input is the tag step's observable attribute list, and its elements are cast to
   * TagStepAttributeObservable throughout this class.
   */
  private TableViewer attrViewer;
  
  /**
   * Created at the end of createControls, but added only in registerListener. It is removed from
   * the old tag step before the next one is assigned.
   */
  private ModelPropertyChangeListener modelListener;
  
  /**
   * Stays null until setInput receives a structured selection whose first element is an
   * AbstractTagStepObservable; add and delete do nothing while it is null.
   */
  private AbstractTagStepObservable<?> tagStep;
  
  /**
   * Taken from the workbench part's adapter in setInput and shared with every editor and adapter
   * so their changes land on the same undo stack.
   */
  private UndoManager undoManager;
  
  private AttributeNameEditingSupport nameEditingSupport;
  
  private AttributeValueEditingSupport valueEditingSupport;
  
  /**
   * Kept only so setInput can hand it the current undo manager; the drag side needs no reference.
   */
  private AttributeDropAdapter attrDropAdapter;
  
  /**
   * Created along with the section, unlike the other adapters. setInput gives it the undo manager
   * and tag step each time, and the copy, cut and paste actions delegate to it.
   */
  private AttributePasteAdapter pasteAdapter = new AttributePasteAdapter();
  
  @Override
  public void createControls(final Composite parent, final TabbedPropertySheetPage tabbedPropertySheetPage) {
    // The base class is set up first; all controls below are built inside the given parent.
    super.createControls(parent, tabbedPropertySheetPage);
    // Actions are built before any widget so that the toolbar, context menu, key handler and
    // selection listener all share the same Action objects, and enabling one enables it
    // everywhere. Tooltips embed the shortcut as formatted by Controls.formatKey.
    ActionUtil.ActionBuilder _newAction = ActionUtil.newAction("");
    ActionUtil.ActionBuilder _image = _newAction.image(CoderUIPlugin.getImageDescriptor("move_up"));
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Move attribute up (");
    String _formatKey = Controls.formatKey("M1+ARROW_UP");
    _builder.append(_formatKey);
    _builder.append(")");
    final Runnable _function = () -> {
      this.moveAttributes(MoveAttributeOperation.Direction.UP);
    };
    Action _build = _image.toolTipText(_builder.toString()).onRun(_function).build();
    final Action moveUpAction = _build;
    ActionUtil.ActionBuilder _newAction_1 = ActionUtil.newAction(null);
    ActionUtil.ActionBuilder _image_1 = _newAction_1.image(CoderUIPlugin.getImageDescriptor("move_down"));
    StringConcatenation _builder_1 = new StringConcatenation();
    _builder_1.append("Move attribute down (");
    String _formatKey_1 = Controls.formatKey("M1+ARROW_DOWN");
    _builder_1.append(_formatKey_1);
    _builder_1.append(")");
    final Runnable _function_1 = () -> {
      this.moveAttributes(MoveAttributeOperation.Direction.DOWN);
    };
    // Besides the accelerator set here, Ctrl+Down is also caught directly by the table key handler
    // further down.
    Action _build_1 = _image_1.toolTipText(_builder_1.toString()).accelerator((SWT.MOD1 | SWT.ARROW_DOWN)).onRun(_function_1).build();
    final Action moveDownAction = _build_1;
    ActionUtil.ActionBuilder _newAction_2 = ActionUtil.newAction("Add");
    ActionUtil.ActionBuilder _image_2 = _newAction_2.image(CoderUIPlugin.getImageDescriptor("add"));
    StringConcatenation _builder_2 = new StringConcatenation();
    _builder_2.append("Add attribute (");
    String _formatKey_2 = Controls.formatKey("M3+A");
    _builder_2.append(_formatKey_2);
    _builder_2.append(")");
    final Runnable _function_2 = () -> {
      this.addAttribute();
    };
    Action _build_2 = _image_2.toolTipText(_builder_2.toString()).onRun(_function_2).build();
    final Action addAttrAction = _build_2;
    ActionUtil.ActionBuilder _newAction_3 = ActionUtil.newAction("Delete");
    ActionUtil.ActionBuilder _image_3 = _newAction_3.image(CoderUIPlugin.getImageDescriptor("delete"));
    StringConcatenation _builder_3 = new StringConcatenation();
    _builder_3.append("Delete attribute (");
    String _formatKey_3 = Controls.formatKey("Delete");
    _builder_3.append(_formatKey_3);
    _builder_3.append(")");
    final Runnable _function_3 = () -> {
      this.deleteAttribute();
    };
    Action _build_3 = _image_3.toolTipText(_builder_3.toString()).onRun(_function_3).build();
    final Action deleteAttrAction = _build_3;
    // The header is a two-column grid with no spacing: the title label grabs the free width in
    // column one, and the toolbar sits top right in column two. The body composite is nested in it
    // and spans both columns.
    final Procedures.Procedure1<Composite> _function_4 = (Composite header) -> {
      Controls.noSpacing(Controls.fillGridLayout(header, 2));
      final Procedures.Procedure1<CLabel> _function_5 = (CLabel it) -> {
        Controls.vCenter(Controls.hGrab(Controls.fillGridData(it)));
      };
      CLabel _newCLabel = Controls.newCLabel(header, "", _function_5);
      this.titleLbl = _newCLabel;
      // Toolbar order is move up, move down, add, delete.
      final ToolBarManager toolBarMngr = new ToolBarManager();
      toolBarMngr.add(moveUpAction);
      toolBarMngr.add(moveDownAction);
      toolBarMngr.add(addAttrAction);
      toolBarMngr.add(deleteAttrAction);
      final ToolBar toolBar = toolBarMngr.createControl(header);
      final Procedures.Procedure1<ToolBar> _function_6 = (ToolBar bar) -> {
        Controls.topRight(Controls.defaultGridData(bar));
        CoderStyleUtil.styleFlatButton(bar);
      };
      ObjectExtensions.<ToolBar>operator_doubleArrow(toolBar, _function_6);
      // The body grabs space in both directions and spans both header columns. It uses a
      // TableColumnLayout, so the column weights set below decide the column widths.
      final Procedures.Procedure1<Composite> _function_7 = (Composite body) -> {
        Controls.grabBoth(Controls.hSpan(Controls.fillGridData(body), 2));
        final TableColumnLayout tableLayout = new TableColumnLayout();
        body.setLayout(tableLayout);
        // SWT.MULTI allows several selected rows, and delete, move, cut and copy all act on the
        // whole selection.
        TableViewer _tableViewer = new TableViewer(body, (SWT.MULTI | SWT.V_SCROLL));
        this.attrViewer = _tableViewer;
        Table table = this.attrViewer.getTable();
        table.setHeaderVisible(true);
        // Because rows track the observable list set in setInput, adds, deletes and moves made by
        // operations appear without an explicit refresh; only label changes need
        // handleModelChanged.
        final ObservableListContentProvider<Object> contentProvider = new ObservableListContentProvider<Object>();
        this.attrViewer.setContentProvider(contentProvider);
        final TableViewerColumn nameCol = new TableViewerColumn(this.attrViewer, SWT.NONE);
        TableColumn _column = nameCol.getColumn();
        _column.setText("Name");
        // Both columns get weight 50, so name and value share the width evenly.
        Controls.weight(nameCol, 50, true);
        Table _table = this.attrViewer.getTable();
        // The name editor sits in column index 0, which addAttribute and editAttributeName open
        // through editElement.
        AttributeNameEditingSupport _attributeNameEditingSupport = new AttributeNameEditingSupport(this.attrViewer, _table);
        this.nameEditingSupport = _attributeNameEditingSupport;
        nameCol.setEditingSupport(this.nameEditingSupport);
        final ColumnLabelProvider _function_8 = new ColumnLabelProvider() {
          @Override
          public String getText(final Object element) {
            return ((TagStepAttributeObservable) element).getName();
          }
        };
        nameCol.setLabelProvider(_function_8);
        final TableViewerColumn valueCol = new TableViewerColumn(this.attrViewer, SWT.NONE);
        TableColumn _column_1 = valueCol.getColumn();
        _column_1.setText("Value");
        Controls.weight(valueCol, 50, true);
        Table _table_1 = this.attrViewer.getTable();
        // The value editor sits in column index 1, which editAttributeValue opens; it receives its
        // undo manager only in setInput.
        AttributeValueEditingSupport _attributeValueEditingSupport = new AttributeValueEditingSupport(this.attrViewer, _table_1);
        this.valueEditingSupport = _attributeValueEditingSupport;
        valueCol.setEditingSupport(this.valueEditingSupport);
        final ColumnLabelProvider _function_9 = new ColumnLabelProvider() {
          @Override
          public String getText(final Object element) {
            // A null value shows as an empty cell. Newlines become spaces so a multi-line value
            // stays on one row, e.g. "a\nb" is shown as "a b".
            String value = ((TagStepAttributeObservable) element).getValue();
            if (value == null) {
              value = "";
            } else {
              boolean _matched = false;
              if (value instanceof String) {
                _matched=true;
                value = ((String)value).replace("\n", " ");
              }
              if (!_matched) {
                value = String.valueOf(value);
              }
            }
            return value;
          }
        };
        valueCol.setLabelProvider(_function_9);
        // Decides which events may open a cell editor.
        final ColumnViewerEditorActivationStrategy colEditorStrategy = new ColumnViewerEditorActivationStrategy(this.attrViewer) {
          @Override
          protected boolean isEditorActivationEvent(final ColumnViewerEditorActivationEvent event) {
            boolean result = false;
            int _eventType = event.eventType;
            // A double click, a programmatic edit and traversal open a cell editor; a single click and
            // every other event do not.
            switch (_eventType) {
              case ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION:
                result = false;
                break;
              case ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION:
              case ColumnViewerEditorActivationEvent.PROGRAMMATIC:
              case ColumnViewerEditorActivationEvent.TRAVERSAL:
                result = true;
                break;
              default:
                result = false;
                break;
            }
            return result;
          }
        };
        // Keyboard activation is off here so the key handler below can route Return itself, to the
        // name column or, with Ctrl, to the value column.
        colEditorStrategy.setEnableEditorActivationWithKeyboard(false);
        // Tab moves to the next column's editor and then on to the neighbouring row. An editor
        // that is already open stays open when double-clicked.
        TableViewerEditor.create(this.attrViewer, colEditorStrategy, ColumnViewerEditor.TABBING_HORIZONTAL
          | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.KEYBOARD_ACTIVATION
          | ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK);
        // The context menu reuses the toolbar's add and delete actions and adds edit, cut, copy
        // and paste, each label showing its shortcut.
        final MenuManager menuMngr = new MenuManager();
        StringConcatenation _builder_4 = new StringConcatenation();
        _builder_4.append("Edit Name (");
        String _formatKey_4 = Controls.formatKey("Return");
        _builder_4.append(_formatKey_4);
        _builder_4.append(")");
        final Runnable _function_10 = () -> {
          this.editAttributeName();
        };
        Action _build_4 = ActionUtil.newAction(_builder_4.toString()).image(CoderUIPlugin.getImageDescriptor("edit")).onRun(_function_10).build();
        final Action editNameAction = _build_4;
        StringConcatenation _builder_5 = new StringConcatenation();
        _builder_5.append("Edit Value (");
        String _formatKey_5 = Controls.formatKey("M1+Return");
        _builder_5.append(_formatKey_5);
        _builder_5.append(")");
        final Runnable _function_11 = () -> {
          this.editAttributeValue();
        };
        Action _build_5 = ActionUtil.newAction(_builder_5.toString()).image(CoderUIPlugin.getImageDescriptor("edit")).onRun(_function_11).build();
        final Action editValueAction = _build_5;
        StringConcatenation _builder_6 = new StringConcatenation();
        _builder_6.append("Cut (");
        String _formatKey_6 = Controls.formatKey("M1+X");
        _builder_6.append(_formatKey_6);
        _builder_6.append(")");
        // Cut and copy share copyAttributes; only the flag differs, true for cut and false for
        // copy, and the paste adapter decides what that means for the originals.
        final Runnable _function_12 = () -> {
          this.copyAttributes(true);
        };
        Action _build_6 = ActionUtil.newAction(_builder_6.toString()).image(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_CUT)).onRun(_function_12).build();
        final Action cutAction = _build_6;
        StringConcatenation _builder_7 = new StringConcatenation();
        _builder_7.append("Copy (");
        String _formatKey_7 = Controls.formatKey("M1+C");
        _builder_7.append(_formatKey_7);
        _builder_7.append(")");
        final Runnable _function_13 = () -> {
          this.copyAttributes(false);
        };
        Action _build_7 = ActionUtil.newAction(_builder_7.toString()).image(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY)).onRun(_function_13).build();
        final Action copyAction = _build_7;
        StringConcatenation _builder_8 = new StringConcatenation();
        _builder_8.append("Paste (");
        String _formatKey_8 = Controls.formatKey("M1+V");
        _builder_8.append(_formatKey_8);
        _builder_8.append(")");
        final Runnable _function_14 = () -> {
          this.pasteAttributes();
        };
        Action _build_8 = ActionUtil.newAction(_builder_8.toString()).image(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE)).onRun(_function_14).build();
        final Action pasteAction = _build_8;
        menuMngr.add(addAttrAction);
        menuMngr.add(deleteAttrAction);
        menuMngr.add(editNameAction);
        menuMngr.add(editValueAction);
        final Separator separator = new Separator();
        menuMngr.add(separator);
        menuMngr.add(cutAction);
        menuMngr.add(copyAction);
        menuMngr.add(pasteAction);
        Table _table_2 = this.attrViewer.getTable();
        // The menu is attached to the table only, so it appears on right-click over the rows.
        _table_2.setMenu(menuMngr.createContextMenu(this.attrViewer.getTable()));
        // Every action that needs a target follows the selection and is enabled only while at
        // least one row is selected. Add and paste are not touched here, so they stay usable on an
        // empty table.
        final ISelectionChangedListener selectionListener = (SelectionChangedEvent event) -> {
          boolean _isEmpty = event.getSelection().isEmpty();
          boolean _not = (!_isEmpty);
          moveDownAction.setEnabled(_not);
          boolean _isEmpty_1 = event.getSelection().isEmpty();
          boolean _not_1 = (!_isEmpty_1);
          moveUpAction.setEnabled(_not_1);
          boolean _isEmpty_2 = event.getSelection().isEmpty();
          boolean _not_2 = (!_isEmpty_2);
          deleteAttrAction.setEnabled(_not_2);
          boolean _isEmpty_3 = event.getSelection().isEmpty();
          boolean _not_3 = (!_isEmpty_3);
          editNameAction.setEnabled(_not_3);
          boolean _isEmpty_4 = event.getSelection().isEmpty();
          boolean _not_4 = (!_isEmpty_4);
          editValueAction.setEnabled(_not_4);
          boolean _isEmpty_5 = event.getSelection().isEmpty();
          boolean _not_5 = (!_isEmpty_5);
          copyAction.setEnabled(_not_5);
          boolean _isEmpty_6 = event.getSelection().isEmpty();
          boolean _not_6 = (!_isEmpty_6);
          cutAction.setEnabled(_not_6);
        };
        this.attrViewer.addSelectionChangedListener(selectionListener);
        // Checks run in sequence and the first match wins. Each match sets doit to false so the
        // table does not also act on the key. Example: Ctrl+C gives keyCode 'c' with MOD1 set, so
        // copyAction runs and the later checks are skipped.
        final Consumer<KeyEvent> keyHandler = (KeyEvent keyEvent) -> {
          boolean _matched = false;
          // Ctrl+Return must be tested before plain Return, because both share the Return key code;
          // in the other order Ctrl+Return would open the name editor instead of the value editor.
          if (keyEvent.keyCode == SWT.CR) {
            if ((keyEvent.stateMask & SWT.MOD1) != 0) {
              _matched=true;
              this.editAttributeValue();
              keyEvent.doit = false;
            }
          }
          if (!_matched) {
            if (keyEvent.keyCode == SWT.CR) {
              _matched=true;
              this.editAttributeName();
              keyEvent.doit = false;
            }
          }
          if (!_matched) {
            // Delete goes through the delete action, so it follows the same checks as the toolbar
            // button.
            if (keyEvent.keyCode == SWT.DEL) {
              _matched=true;
              deleteAttrAction.run();
              keyEvent.doit = false;
            }
          }
          if (!_matched) {
            // SWT reports letter keys as lowercase character codes, so 'a' with MOD3 set matches
            // the add shortcut shown in the tooltip.
            if (keyEvent.keyCode == 'a') {
              if ((keyEvent.stateMask & SWT.MOD3) != 0) {
                _matched=true;
                addAttrAction.run();
                keyEvent.doit = false;
              }
            }
          }
          if (!_matched) {
            // Plain arrow keys fall through with no match, so ordinary row navigation still works;
            // only with MOD1 held do they move the selected attributes.
            if (keyEvent.keyCode == SWT.ARROW_UP) {
              if ((keyEvent.stateMask & SWT.MOD1) != 0) {
                _matched=true;
                moveUpAction.run();
                keyEvent.doit = false;
              }
            }
          }
          if (!_matched) {
            if (keyEvent.keyCode == SWT.ARROW_DOWN) {
              if ((keyEvent.stateMask & SWT.MOD1) != 0) {
                _matched=true;
                moveDownAction.run();
                keyEvent.doit = false;
              }
            }
          }
          if (!_matched) {
            if (keyEvent.keyCode == 'c') {
              if ((keyEvent.stateMask & SWT.MOD1) != 0) {
                _matched=true;
                copyAction.run();
                keyEvent.doit = false;
              }
            }
          }
          if (!_matched) {
            if (keyEvent.keyCode == 'x') {
              if ((keyEvent.stateMask & SWT.MOD1) != 0) {
                _matched=true;
                cutAction.run();
                keyEvent.doit = false;
              }
            }
          }
          if (!_matched) {
            if (keyEvent.keyCode == 'v') {
              if ((keyEvent.stateMask & SWT.MOD1) != 0) {
                _matched=true;
                pasteAction.run();
                keyEvent.doit = false;
              }
            }
          }
        };
        Table _table_3 = this.attrViewer.getTable();
        // The handler runs on key press only.
        KeyListener _keyPressedAdapter = KeyListener.keyPressedAdapter(keyHandler);
        _table_3.addKeyListener(_keyPressedAdapter);
        // Drag and drop are attached to the same viewer; the drop adapter is kept so setInput can
        // give it the undo manager.
        AttributeDragAdapter.support(this.attrViewer);
        AttributeDropAdapter _support = AttributeDropAdapter.support(this.attrViewer);
        this.attrDropAdapter = _support;
      };
      Controls.newComposite(header, _function_7);
    };
    Controls.newComposite(parent, _function_4);
    // The listener is created after the widgets exist because handleModelChanged refreshes the
    // table. It becomes active only when registerListener adds it to a tag step.
    final ModelPropertyChangeListener _function_5 = (ModelPropertyChangeEvent it) -> {
      this.handleModelChanged(it);
    };
    this.modelListener = _function_5;
  }
  
  @Override
  public void setInput(final IWorkbenchPart part, final ISelection selection) {
    // Selections that are not structured, or whose first element is not a tag step, leave the
    // current tag step and table unchanged.
    super.setInput(part, selection);
    if ((selection instanceof IStructuredSelection)) {
      final Object firstElement = ((IStructuredSelection)selection).getFirstElement();
      if ((firstElement instanceof AbstractTagStepObservable<?>)) {
        // This depends on createControls having run, since the editing supports and the drop
        // adapter are assigned there.
        this.undoManager = part.getAdapter(UndoManager.class);
        this.nameEditingSupport.setUndoManager(this.undoManager);
        this.valueEditingSupport.setUndoManager(this.undoManager);
        this.attrDropAdapter.setUndoManager(this.undoManager);
        this.pasteAdapter.setUndoManager(this.undoManager);
        // The listener is removed from the old tag step before tagStep is replaced. In the other
        // order the old tag step would keep sending refreshes for rows no longer shown.
        this.removeListener();
        this.tagStep = ((AbstractTagStepObservable<?>) firstElement);
        // Binding the observable list here replaces all rows; the paste adapter is then pointed at
        // the same tag step so pasted attributes go into it.
        this.attrViewer.setInput(this.tagStep.getAttributes());
        this.pasteAdapter.setTagStep(this.tagStep);
        this.registerListener();
        this.updateTitle();
      }
    }
  }
  
  @Override
  public boolean shouldUseExtraSpace() {
    return true;
  }
  
  @Override
  public void aboutToBeShown() {
    // The table may not exist yet or may already be disposed when the section is shown, so focus
    // is set only when it is live.
    if (((this.attrViewer != null) && (!this.attrViewer.getTable().isDisposed()))) {
      this.attrViewer.getTable().setFocus();
    }
  }
  
  @Override
  public List<Control> getFocusableControls() {
    // The table is the only focusable control this section exposes, returned in an unmodifiable
    // list.
    Table _table = this.attrViewer.getTable();
    return Collections.<Control>unmodifiableList(CollectionLiterals.<Control>newArrayList(_table));
  }
  
  private void registerListener() {
    if ((this.tagStep != null)) {
      // Only the "changed" property is observed; other property events from the tag step do not
      // reach handleModelChanged.
      this.tagStep.addModelPropertyChangeListener("changed", this.modelListener);
    }
  }
  
  private void removeListener() {
    if ((this.tagStep != null)) {
      this.tagStep.removePropertyChangeListener(this.modelListener);
    }
  }
  
  private void handleModelChanged(final ModelPropertyChangeEvent e) {
    boolean _and = false;
    Object _source = e.getSource();
    // A refresh happens only when the event comes from a single attribute and the table is still
    // alive, so events arriving after disposal are ignored.
    if (!(_source instanceof TagStepAttributeObservable)) {
      _and = false;
    } else {
      Table _table = this.attrViewer.getTable();
      boolean _isDisposed = _table.isDisposed();
      boolean _not = (!_isDisposed);
      _and = (_not);
    }
    if (_and) {
      // Refreshing that element with label updates redraws just its row, e.g. after its name or
      // value was edited.
      this.attrViewer.refresh(e.getSource(), true);
    }
  }
  
  private void updateTitle() {
    if ((this.tagStep != null)) {
      StringConcatenation _builder = new StringConcatenation();
      String _tagName = this.tagStep.getTagName();
      _builder.append(_tagName);
      _builder.append(":");
      int _lineNumber = this.tagStep.getLineNumber();
      _builder.append(_lineNumber);
      this.titleLbl.setText(_builder.toString());
      this.titleLbl.setImage(CoderUIPlugin.getImage("xml"));
    } else {
      this.titleLbl.setText("");
      this.titleLbl.setImage(null);
    }
  }
  
  private void addAttribute() {
    // Without both an undo manager and a tag step, adding does nothing. With a row selected, the
    // new attribute goes right after the first selected one: a selection at index 2 inserts at 3.
    // With no selection, -1 is passed to the factory unchanged.
    if (((this.undoManager != null) && (this.tagStep != null))) {
      int index = (-1);
      IStructuredSelection _structuredSelection = this.attrViewer.getStructuredSelection();
      final Object selection = _structuredSelection.getFirstElement();
      if ((selection != null)) {
        int _indexOf = this.tagStep.getAttributes().indexOf(selection);
        int _plus = (_indexOf + 1);
        index = _plus;
      }
      final Functions.Function1<TagStepAttributeObservable, String> _function = (TagStepAttributeObservable it) -> {
        return it.getName();
      };
      final List<String> attrNames = ListExtensions.<TagStepAttributeObservable, String>map(this.tagStep.getAttributes(), _function);
      // The name is made unique against the current attribute names, starting from "name", so
      // repeated adds never create duplicate names. The value starts empty.
      final String attrName = GloopUtil.generateUniqueStringName(attrNames, "name");
      final AbstractTagStep.TagStepAttribute attribute = new AbstractTagStep.TagStepAttribute(attrName, "");
      final TagStepAttributeObservable attr = new TagStepAttributeObservable(((AbstractTagStepObservable) this.tagStep), attribute);
      // The add runs as an undoable operation first so the row exists in the list; then the name
      // editor opens on it for immediate renaming.
      this.undoManager.execute(GloopTemplateOperationFactory.createAddAttribute(this.tagStep, attr, index));
      this.attrViewer.editElement(attr, 0);
    }
  }
  
  private void deleteAttribute() {
    // Nothing happens without an undo manager, a tag step and a non-empty selection. All selected
    // rows are deleted in one operation, so a single undo restores them all.
    if (((this.undoManager != null) && (this.tagStep != null)) && !this.attrViewer.getStructuredSelection().isEmpty()) {
      final Functions.Function1<Object, TagStepAttributeObservable> _function = (Object it) -> {
        return ((TagStepAttributeObservable) it);
      };
      List<TagStepAttributeObservable> _list = ListExtensions.<Object, TagStepAttributeObservable>map(this.attrViewer.getStructuredSelection().toList(), _function);
      this.undoManager.execute(GloopTemplateOperationFactory.createDeleteAttributes(((TagStepAttributeObservable[])Conversions.unwrapArray(_list, TagStepAttributeObservable.class))));
    }
  }
  
  private void editAttributeName() {
    IStructuredSelection _structuredSelection = this.attrViewer.getStructuredSelection();
    final Object selection = _structuredSelection.getFirstElement();
    // Only the first selected row is edited, even when several are selected; column 0 is the name.
    this.attrViewer.editElement(selection, 0);
  }
  
  private void editAttributeValue() {
    IStructuredSelection _structuredSelection = this.attrViewer.getStructuredSelection();
    final Object selection = _structuredSelection.getFirstElement();
    // Same as editAttributeName, but column 1 opens the value editor for the first selected row.
    this.attrViewer.editElement(selection, 1);
  }
  
  private void moveAttributes(final MoveAttributeOperation.Direction direction) {
    // An empty selection does nothing; otherwise every selected attribute is moved one step in the
    // given direction by a single undoable operation.
    ISelection _selection = this.attrViewer.getSelection();
    boolean _isEmpty = _selection.isEmpty();
    boolean _not = (!_isEmpty);
    if (_not) {
      final Functions.Function1<Object, TagStepAttributeObservable> _function = (Object it) -> {
        return TagStepAttributeObservable.class.cast(it);
      };
      List<TagStepAttributeObservable> _list = IterableExtensions.<TagStepAttributeObservable>toList(ListExtensions.<Object, TagStepAttributeObservable>map(this.attrViewer.getStructuredSelection().toList(), _function));
      final List<TagStepAttributeObservable> attrs = _list;
      this.undoManager.execute(GloopTemplateOperationFactory.createMoveAttributes(
        this.tagStep, attrs, direction));
      // The same attribute objects are selected again after the move so the rows stay highlighted
      // and another Ctrl+Up or Ctrl+Down moves them further.
      StructuredSelection _structuredSelection = new StructuredSelection(attrs);
      this.attrViewer.setSelection(_structuredSelection);
    }
  }
  
  private void copyAttributes(final boolean cut) {
    // The current selection goes to the paste adapter as is; the selection listener enables cut
    // and copy only when it is not empty.
    this.pasteAdapter.copy(this.attrViewer.getStructuredSelection(), cut);
  }
  
  private IStructuredSelection pasteAttributes() {
    // Pasting passes the current selection to the adapter; the paste action's runnable ignores the
    // returned selection.
    return this.pasteAdapter.paste(this.attrViewer.getStructuredSelection());
  }
}
