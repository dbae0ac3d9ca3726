/*
 * Edits the Intersection items of a ControlCollection. buildLayout pairs a ControlTablePanel list
 * with an IntersectionEditorPanel that works on the list's NameDescriptionTable. It then creates a
 * presenter, which mirrors collection adds, removals and clears into the table and this editor,
 * and a listener, which schedules an update whenever the selected intersection changes. The
 * presenter is registered on the collection in prepareShow and unregistered in storeSelection. The
 * listener is attached on selection and detached on deselection.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ControlTablePanel;
import nl.gallafen.train.swing.panel.IntersectionEditorPanel;
import nl.gallafen.train.swing.table.adapter.IntersectionAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;
import nl.gallafen.train.events.EngineListener;
import nl.gallafen.util.Messages;

public final class IntersectionEditor extends ItemEditor {
	private static final long serialVersionUID = -3334634247622108818L;

	private IntersectionAdapter presenter;
	private EngineListener listener;

	public IntersectionEditor(final MainFrame w, final ControlCollection m) {
		super(w, m, Messages.get("intersection.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final ControlTablePanel controlList = new ControlTablePanel(mainWindow, (ControlCollection) model, false);
		// The selector is built on the list's own table model rather than a new one, so both work
		// on the same rows.
		final NameDescriptionTable table = (NameDescriptionTable) controlList.getTableModel();
		itemList = controlList;

		itemSelector = new IntersectionEditorPanel(mainWindow, table);

		super.buildLayout();

		// presenter and listener are created only after super.buildLayout() returns, so they are
		// still null while the superclass layout runs.
		presenter = new IntersectionPresenter(this, table);
		listener = new IntersectionListener(this);
	}

	protected void attachListener(final Intersection intersection) {
		intersection.addListener(listener);
	}

	protected void detachListener(final Intersection intersection) {
		intersection.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();
		((ControlCollection) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((ControlCollection) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		attachListener((Intersection) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((Intersection) item);
	}
}
