/*
 * Backs a dynamic proxy that answers three text-editor calls by forwarding them to the template
 * editor, and returns null for any other method.
 */
package io.toro.coder.gloop.template.ui.editor;

import com.google.common.base.Objects;
import com.google.common.reflect.AbstractInvocationHandler;

import java.lang.reflect.Method;

class TextEditorProxy extends AbstractInvocationHandler {
    private final GloopTemplateEditor editor;

    public TextEditorProxy(GloopTemplateEditor editor) {
        this.editor = editor;
    }

	@Override
	public Object handleInvocation(Object object, Method method, Object[] args) throws Throwable {
		boolean selectAndReveal = Objects.equal("selectAndReveal", method.getName());
		if (selectAndReveal) {
			// selectAndReveal passes its first two arguments to the editor as ints, then falls
			// through to the name checks, so the proxy returns null for it.
			int startLine = (Integer) args[0];
			int endLine = (Integer) args[1];
			
			editor.selectAndReveal(startLine, endLine);
		}
		
		if ("getEditorSite".equals(method.getName())) {
			return editor.getEditorSite();
		}
		
		if (Objects.equal("getDocumentProvider", method.getName())) {
			return editor.getEditorSupport().getDocumentProvider();
		}		
		
		return null;
	}
}
