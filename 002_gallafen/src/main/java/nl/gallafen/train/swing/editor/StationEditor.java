/*
 * Edits the StationData items of a StationFactory. buildLayout pairs a StationDialog list with a
 * StationEditorPanel over one StationTable, then creates a StationPresenter for factory events and
 * a StationListener for the selected station. The presenter is registered in prepareShow and
 * removed in storeSelection. The listener is attached on selection and detached on deselection, so
 * only the current station's changes trigger scheduleUpdate.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.StationDataListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.StationDialog;
import nl.gallafen.train.swing.editor3.StationEditorPanel;
import nl.gallafen.train.swing.table.adapter.StationAdapter;
import nl.gallafen.train.swing.table.model.StationTable;
import nl.gallafen.util.Messages;

public final class StationEditor extends ItemEditor {
	private static final long serialVersionUID = -3334634247622108818L;

	private StationAdapter presenter;
	private StationDataListener listener;

	public StationEditor(final MainFrame w, final StationFactory m) {
		super(w, m, Messages.get("station.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final StationDialog itemList = new StationDialog(mainWindow, (StationFactory) model, false);
		final StationTable table = (StationTable) itemList.getTableModel();
		// Needs "this." because the local itemList shadows the inherited field.
		this.itemList = itemList;

		itemSelector = new StationEditorPanel(mainWindow, table);

		super.buildLayout();

		// Created after super.buildLayout(), so these fields are null while the superclass layout
		// runs.
		presenter = new StationPresenter(this, table);
		listener = new StationListener(this);
	}

	protected void attachListener(final StationData s) {
		s.addListener(listener);
	}

	protected void detachListener(final StationData s) {
		s.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();
		((StationFactory) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((StationFactory) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		// The cast requires that every item is a StationData.
		attachListener((StationData) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		// Must receive the same object that was passed to onItemSelected, or the listener stays
		// attached to the earlier station.
		detachListener((StationData) item);
	}
}
