/*
 * buildLayout pairs a TrainDialog list with a TrainEditorPanel over one TrainRegistryTable, then
 * creates a TrainPresenter for roster events and a TrainListener for the selected train. When
 * shown, it scrolls to the main window's selected train and registers the presenter until
 * storeSelection. acceptItem routes an accepted item through addTrain, which makes it the main
 * window's selection.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.BogieListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.TrainDialog;
import nl.gallafen.train.swing.panel.TrainEditorPanel;
import nl.gallafen.train.swing.table.adapter.TrainAdapter;
import nl.gallafen.train.swing.table.model.TrainRegistryTable;
import nl.gallafen.util.Messages;

/**
 * Editor for Train2 items from a TrainRoster. It also keeps the main window's selected train in
 * step with this editor.
 */
public final class TrainEditor extends ItemEditor {
	private static final long serialVersionUID = -3334634247622108818L;

	private TrainAdapter presenter;
	private BogieListener listener;

	public TrainEditor(final MainFrame w, final TrainRoster m) {
		super(w, m, Messages.get("train.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		final TrainDialog itemList = new TrainDialog(mainWindow, (TrainRoster) model, false);
		final TrainRegistryTable table = (TrainRegistryTable) itemList.getTableModel();
		// Needs "this." because the local itemList shadows the inherited field.
		this.itemList = itemList;

		itemSelector = new TrainEditorPanel(mainWindow, table);

		super.buildLayout();

		presenter = new TrainPresenter(this, table);
		listener = new TrainListener(this);
	}

	protected boolean addTrain(final Train2 train) {
		// Always returns true once the main window has selected the train.
		mainWindow.selectTrain(train);
		return true;
	}

	protected void attachListener(final Train2 train) {
		train.addListener(listener);
	}

	protected void detachListener(final Train2 train) {
		train.removeListener(listener);
	}

	@Override
	protected void prepareShow() {
		super.prepareShow();

		final Train2 train = mainWindow.getSelectedTrain();
		// With no train selected, the list is not scrolled, but the presenter is still registered.
		if (train != null) {
			itemList.scrollToItem(train);
		}

		((TrainRoster) model).addListener(presenter);
	}

	@Override
	protected void storeSelection() {
		super.storeSelection();
		((TrainRoster) model).removeListener(presenter);
	}

	@Override
	protected void onItemSelected(final ResourceItem item) {
		attachListener((Train2) item);
	}

	@Override
	protected void onItemDeselected(final ResourceItem item) {
		detachListener((Train2) item);
	}

	@Override
	protected boolean acceptItem(final ResourceItem item) {
		// Throws ClassCastException if the item is not a Train2.
		return addTrain((Train2) item);
	}
}
