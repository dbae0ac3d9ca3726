/*
 * Edits the Train items of a TrainFactory. buildLayout pairs an ElementDialog list with a
 * RoutePanel2 over one ActiveNameDescriptionTable, then creates a RoutePresenter for factory adds,
 * removals and clears and a RouteListener for changes to the selected Train. When shown, it
 * scrolls to the head of the main window's selected Train2, then registers the presenter until
 * storeSelection.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ElementDialog;
import nl.gallafen.train.swing.editor3.RoutePanel2;
import nl.gallafen.train.swing.table.adapter.RouteAdapter;
import nl.gallafen.train.swing.table.model.ActiveNameDescriptionTable;
import nl.gallafen.util.Messages;

public final class RouteEditor extends ItemEditor {
	private static final long serialVersionUID = 9184559315461138915L;

	private RouteAdapter presenter;
	private ChangeListener2 listener;

	public RouteEditor(final MainFrame w, final TrainFactory m) {
		super(w, m, Messages.get("route.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final ElementDialog itemList = new ElementDialog(mainWindow, (TrainFactory) model, false);
		final ActiveNameDescriptionTable table = (ActiveNameDescriptionTable) itemList.getTableModel();
		// Needs "this." because the local itemList shadows the inherited field.
		this.itemList = itemList;

		itemSelector = new RoutePanel2(mainWindow, table);

		super.buildLayout();

		presenter = new RoutePresenter(this, table);
		listener = new RouteListener(this);
	}

	protected void attachListener(final Train e) {
		e.addListener(listener);
	}

	protected void detachListener(final Train e) {
		e.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();

		// The selected Train2 is reached through its cab state, whose head is cast to Train and
		// scrolled to.
		final Train2 train = mainWindow.getSelectedTrain();
		if (train != null) {
			// The cast throws ClassCastException if the head is not a Train.
			final Train head = (Train) train.getCabState().getHead();
			// No scrolling happens when no train is selected or the head is null.
			if (head != null) {
				itemList.scrollToItem(head);
			}
		}

		((TrainFactory) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((TrainFactory) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		attachListener((Train) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((Train) item);
	}

}
