/*
 * Shows gloop template search matches in a result view and opens a matched location in the
 * template editor. getImage and getText act only on text and reference matches. getText labels
 * them with their location string and sends any other element to the superclass. The four-argument
 * open joins the instance name and the location into a workspace path, finds the file and opens it
 * in the template editor. If both positions are given, it also selects a range. getPackageName
 * reads the middle token of an underscore-separated location.
 */
package io.toro.coder.gloop.template.ui.search;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.template.ui.GloopTemplateUIConstants;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.ui.search.SearchMatchPresenter;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.search.code.Position;
import io.toro.martini.search.code.ReferenceSearchResult;
import io.toro.martini.search.code.TextSearchResult;

import java.util.Optional;
import java.util.function.Function;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.xtend2.lib.StringConcatenation;

public class GloopTemplateSearchMatchPresenter extends SearchMatchPresenter {
  /**
   * Text and reference matches get the template icon. Any other element gets null.
   */
  public Image getImage(final Object element) {
    // The result stays null unless the element is one of the two match types. No superclass icon
    // is used as a fallback.
    Image _xifexpression = null;
    boolean _or = false;
    if ((element instanceof TextSearchResult.Match)) {
      _or = true;
    } else {
      _or = (element instanceof ReferenceSearchResult.Match);
    }
    if (_or) {
      _xifexpression = CoderUIPlugin.getImage("gloop_template");
    }
    return _xifexpression;
  }
  
  @Override
  public String getText(final Object element) {
    String _xifexpression = null;
    if ((element instanceof TextSearchResult.Match)) {
      // The label is exactly the match's location text, with nothing added around it.
      StringConcatenation _builder = new StringConcatenation();
      String _location = ((TextSearchResult.Match)element).location();
      _builder.append(_location);
      _xifexpression = _builder.toString();
    } else {
      String _xifexpression_1 = null;
      if ((element instanceof ReferenceSearchResult.Match)) {
        StringConcatenation _builder_1 = new StringConcatenation();
        String _location_1 = ((ReferenceSearchResult.Match)element).location();
        _builder_1.append(_location_1);
        _xifexpression_1 = _builder_1.toString();
      } else {
        // Anything that is neither match type uses the inherited label.
        _xifexpression_1 = super.getText(element);
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  public boolean open(final IntegrateInstance integrateInstance, final String location) {
    // Passing null for both positions opens the editor without selecting anything.
    return this.open(integrateInstance, location, null, null);
  }
  
  /**
   * Resolves location under a folder named after the instance and opens it in the template editor.
   * A selection is applied only when both positions are given.
   */
  public boolean open(final IntegrateInstance integrateInstance, final String location, final Position begin, final Position end) {
    final String name = integrateInstance.getName();
    // For example, instance "dev" and location "pkg/a.gloop" give the relative path
    // "dev/pkg/a.gloop".
    final IPath filePath = new Path(name).append(location);
    final Function<IFile, Optional<IEditorPart>> _function = (IFile file) -> {
      final FileEditorInput input = new FileEditorInput(file);
      return WorkbenchUtil.openEditor(input, GloopTemplateUIConstants.ID_GLOOP_TEMPLATE_EDITOR);
    };
    final Function<IEditorPart, Boolean> _function_1 = (IEditorPart editorPart) -> {
      boolean _xblockexpression = false;
      {
        if (((begin != null) && (end != null))) {
          // Positions are read only when both are present, and in that case the editor part must
          // adapt to ITextEditor.
          final ITextEditor textEditor = editorPart.<ITextEditor>getAdapter(ITextEditor.class);
          textEditor.selectAndReveal(begin.line(), end.line());
        }
        _xblockexpression = true;
      }
      return _xblockexpression;
    };
    // Returns false when the file is not found or no editor opens. Otherwise it returns true, even
    // when no selection was made.
    return CoderResourceUtil.findFile(filePath).flatMap(_function).<Boolean>map(_function_1).orElse(false);
  }
  
  public String getPackageName(final String location) {
    String _xifexpression = null;
    // For example, "a_pkg_b" splits into three tokens and gives "pkg". Fewer than three tokens
    // gives null.
    final String[] tokens = location.split("_");
    // String.split drops trailing empty strings, so "a_pkg_" yields two tokens and gives null.
    // Tokens after the second are ignored, so "a_pkg_b_c" still gives "pkg".
    int _length = tokens.length;
    boolean _greaterEqualsThan = (_length >= 3);
    if (_greaterEqualsThan) {
      _xifexpression = tokens[1];
    }
    return _xifexpression;
  }
}
