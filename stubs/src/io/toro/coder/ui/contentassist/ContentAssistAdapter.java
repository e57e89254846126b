// Stand-in for the host IDE's content assist on a tree: a key opens a proposal popup built from the providers.
package io.toro.coder.ui.contentassist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Typing the key stroke in the control opens a popup (filter text + table) listing the providers'
 * proposals grouped by category. Enter or a double click in the table applies the selected one;
 * {@link #apply(ContentProposal)} does the same programmatically.
 */
public class ContentAssistAdapter {

	private final Control control;
	private final ContentAssistControlAdapter controlAdapter;
	private final Set<ContentProposalProvider> providers;
	private final KeyStroke keyStroke;
	private final List<ContentProposalCategory> categories = new ArrayList<>();
	private final List<ContentAssistListener> listeners = new CopyOnWriteArrayList<>();
	private Set<ContentProposalProvider> stageProviders;
	private String message;
	private Shell popup;
	private Table table;
	private List<ContentProposal> shown = Collections.emptyList();

	public ContentAssistAdapter(Control control, IWorkbenchPart part, ContentAssistControlAdapter controlAdapter,
			Set<ContentProposalProvider> providers, KeyStroke keyStroke) {
		this.control = control;
		this.controlAdapter = controlAdapter;
		this.providers = providers;
		this.keyStroke = keyStroke;
		control.addListener(SWT.KeyDown, e -> {
			if (matches(e)) {
				e.doit = false;
				open();
			}
		});
		control.addListener(SWT.Dispose, e -> close());
	}

	private boolean matches(Event e) {
		return keyStroke != null && e.character != 0 && e.character == keyStroke.getNaturalKey()
				&& (e.stateMask & SWT.MODIFIER_MASK & ~SWT.SHIFT) == (keyStroke.getModifierKeys() & ~SWT.SHIFT);
	}

	public void addContentAssistListener(ContentAssistListener listener) {
		listeners.add(listener);
	}

	public void addCategories(ContentProposalCategory... newCategories) {
		Collections.addAll(categories, newCategories);
	}

	public ContentAssistControlAdapter getControlAdapter() {
		return controlAdapter;
	}

	/** The prompt of the current chained stage, or null. */
	public String getMessage() {
		return message;
	}

	public ContentAssistContext createContext() {
		return new ContentAssistContext(controlAdapter.getSelection(), controlAdapter.getTarget(),
				controlAdapter.getUndoManager());
	}

	/** The proposals the popup would show now, grouped by category, then by priority. */
	public List<ContentProposal> getProposals() {
		return computeProposals(createContext());
	}

	private List<ContentProposal> computeProposals(ContentAssistContext ctx) {
		List<ContentProposal> result = new ArrayList<>();
		for (ContentProposalProvider provider : stageProviders != null ? stageProviders : providers) {
			provider.getProposals(control, ctx.getSelection(), ctx.getTarget(), list -> {
				if (list != null)
					result.addAll(list);
			});
		}
		result.sort(Comparator.<ContentProposal> comparingInt(p -> categoryIndex(p.getCategory()))
				.thenComparingInt(ContentProposal::getPriority));
		return result;
	}

	private int categoryIndex(String id) {
		for (int i = 0; i < categories.size(); i++)
			if (categories.get(i).getId().equals(id))
				return i;
		return categories.size();
	}

	private ContentProposalCategory category(String id) {
		int i = categoryIndex(id);
		return i < categories.size() ? categories.get(i) : null;
	}

	/** Opens a chained stage: the given providers replace the normal ones until a proposal is applied or the popup closes. */
	public boolean openStage(Set<ContentProposalProvider> nextProviders, String stageMessage) {
		stageProviders = nextProviders;
		message = stageMessage;
		return open();
	}

	/** Opens the popup; returns false (and ends any stage) when there is nothing to propose. */
	public boolean open() {
		closePopup();
		if (control.isDisposed() || !controlAdapter.isEnabled()) {
			cancel();
			return false;
		}
		ContentAssistContext ctx = createContext();
		listeners.forEach(l -> l.popupAboutToShow(this, ctx));
		List<ContentProposal> proposals = computeProposals(ctx);
		if (proposals.isEmpty()) {
			cancel();
			return false;
		}
		createPopup(proposals);
		return true;
	}

	public boolean isOpen() {
		return popup != null && !popup.isDisposed();
	}

	/** The popup's table (proposal items carry their proposal as data), or null when closed. */
	public Table getPopupTable() {
		return isOpen() ? table : null;
	}

	/** The proposals currently listed in the popup. */
	public List<ContentProposal> getShownProposals() {
		return isOpen() ? shown : Collections.emptyList();
	}

	/** Closes the popup without applying anything; a chained stage ends. */
	public void close() {
		if (isOpen() || stageProviders != null)
			cancel();
	}

	private void cancel() {
		closePopup();
		stageProviders = null;
		message = null;
		listeners.forEach(l -> l.popupCancelled(this));
	}

	/** Applies the proposal to the current target, selects its result and notifies the listeners. */
	public ISelection apply(ContentProposal proposal) {
		ContentAssistContext ctx = createContext();
		closePopup();
		if (!control.isDisposed()) {
			// back to the workbench window before applying, so commands run in the editor's context
			control.getShell().setActive();
			control.setFocus();
			while (control.getDisplay().readAndDispatch()) {
			}
		}
		stageProviders = null;
		message = null;
		ISelection selection;
		try {
			selection = proposal.apply(ctx);
		} catch (Throwable t) {
			listeners.forEach(l -> l.popupCancelled(this));
			throw t;
		}
		if (selection != null)
			controlAdapter.setSelection(selection);
		listeners.forEach(l -> l.proposalApplied(this, ctx, proposal));
		return selection;
	}

	private void closePopup() {
		Shell old = popup;
		popup = null;
		table = null;
		shown = Collections.emptyList();
		if (old != null && !old.isDisposed())
			old.dispose();
	}

	private void createPopup(List<ContentProposal> proposals) {
		Shell shell = new Shell(control.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.RESIZE);
		shell.setLayout(new GridLayout(1, false));
		if (message != null && !message.isEmpty())
			new Label(shell, SWT.NONE).setText(message);
		Text filter = new Text(shell, SWT.BORDER | SWT.SINGLE);
		filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Table list = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Label info = new Label(shell, SWT.WRAP);
		info.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		popup = shell;
		table = list;
		fill(proposals, "");
		list.addListener(SWT.Selection, e -> info.setText(selectedInfo()));
		list.addListener(SWT.DefaultSelection, e -> applySelected());
		filter.addListener(SWT.Modify, e -> fill(proposals, filter.getText()));
		filter.addListener(SWT.DefaultSelection, e -> applySelected());
		filter.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
				moveSelection(e.keyCode == SWT.ARROW_DOWN ? 1 : -1);
				info.setText(selectedInfo());
				e.doit = false;
			}
		});
		shell.addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE) {
				e.doit = false;
				cancel();
			}
		});
		shell.addListener(SWT.Deactivate, e -> shell.getDisplay().asyncExec(() -> {
			if (popup == shell && !shell.isDisposed() && shell.getDisplay().getActiveShell() != shell)
				cancel();
		}));
		info.setText(selectedInfo());
		Point location = controlAdapter.getPopupLocation();
		shell.setLocation(location != null ? location : control.toDisplay(0, 0));
		shell.setSize(380, 300);
		shell.open();
		filter.setFocus();
	}

	private void fill(List<ContentProposal> proposals, String typed) {
		String f = typed.trim().toLowerCase();
		table.removeAll();
		List<ContentProposal> visible = new ArrayList<>();
		String lastCategory = null;
		for (ContentProposal p : proposals) {
			String label = p.getLabel() == null ? "" : p.getLabel();
			if (!f.isEmpty() && !p.getFilterText().contains(f) && !label.toLowerCase().contains(f))
				continue;
			ContentProposalCategory cat = category(p.getCategory());
			if (cat != null && !cat.getId().equals(lastCategory)) {
				TableItem header = new TableItem(table, SWT.NONE);
				header.setText(cat.getLabel());
				header.setImage(cat.getImage());
				header.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			}
			lastCategory = p.getCategory();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText("  " + label);
			item.setImage(p.getImage());
			item.setData(p);
			visible.add(p);
		}
		shown = visible;
		table.deselectAll();
		moveSelection(1);
	}

	private void moveSelection(int step) {
		int count = table.getItemCount();
		int i = table.getSelectionIndex();
		for (int n = 0; n < count; n++) {
			i = (i + step + count) % count;
			if (table.getItem(i).getData() != null) {
				table.setSelection(i);
				return;
			}
		}
	}

	private String selectedInfo() {
		ContentProposal p = selected();
		return p == null || p.getInfo() == null ? "" : p.getInfo();
	}

	private ContentProposal selected() {
		int i = table == null ? -1 : table.getSelectionIndex();
		return i < 0 ? null : (ContentProposal) table.getItem(i).getData();
	}

	private void applySelected() {
		ContentProposal p = selected();
		if (p != null)
			apply(p);
	}
}
