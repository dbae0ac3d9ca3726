/*
 * Edits the TrainType2 items of a TrainTypeFactory. buildLayout pairs a TrainTypeDialog list with
 * a TrainEditPanel over one TrainTypeTable, then creates a TrainTypePresenter and a
 * TrainTypeListener. When shown, it scrolls to the type returned by getRoute on the main window's
 * selected train, then registers the presenter until storeSelection. The listener follows the
 * selected type.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.LocationObserver;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.TrainTypeDialog;
import nl.gallafen.train.swing.editor3.TrainEditPanel;
import nl.gallafen.train.swing.adapter.TableSelectionAdapter;
import nl.gallafen.train.swing.table.model.TrainTypeTable;
import nl.gallafen.util.Messages;

public final class TrainTypeEditor extends ItemEditor {
	private static final long serialVersionUID = -3334634247622108818L;

	private TableSelectionAdapter presenter;
	private LocationObserver listener;

	public TrainTypeEditor(final MainFrame w, final TrainTypeFactory m) {
		super(w, m, Messages.get("train.type.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final TrainTypeDialog itemList = new TrainTypeDialog(mainWindow, (TrainTypeFactory) model, false);
		final TrainTypeTable table = (TrainTypeTable) itemList.getTableModel();
		// Needs "this." because the local itemList shadows the inherited field.
		this.itemList = itemList;

		itemSelector = new TrainEditPanel(mainWindow, table);

		super.buildLayout();

		presenter = new TrainTypePresenter(this, table);
		listener = new TrainTypeListener(this);
	}

	protected void attachListener(final TrainType2 t) {
		t.addListener(listener);
	}

	protected void detachListener(final TrainType2 t) {
		t.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();

		final Train2 train = mainWindow.getSelectedTrain();
		if (train != null) {
			// The type is taken from the selected train's getRoute result; a missing train or a
			// null result skips the scroll.
			final TrainType2 t = train.getRoute();
			if (t != null) {
				itemList.scrollToItem(t);
			}
		}

		((TrainTypeFactory) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((TrainTypeFactory) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		// Throws ClassCastException if the item is not a TrainType2.
		attachListener((TrainType2) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((TrainType2) item);
	}
}
