/*
 * Lets TrainAdapter handle each TrainRoster event first, then notifies the TrainEditor. A clear
 * triggers onModelChanged, and an added or removed Train2 goes to onItemAdded or onItemRemoved.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.table.model.TrainRegistryTable;
import nl.gallafen.train.swing.table.adapter.TrainAdapter;

class TrainPresenter extends TrainAdapter {
	final TrainEditor editor;

	TrainPresenter(final TrainEditor e, final TrainRegistryTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onCleared(final TrainRoster m) {
		super.onCleared(m);

		editor.onModelChanged();
	}

	@Override
	protected void onAdded(final TrainRoster m, final Train2 train) {
		super.onAdded(m, train);

		editor.onItemAdded(train);
	}

	@Override
	protected void onRemoved(final TrainRoster m, final Train2 train) {
		super.onRemoved(m, train);

		editor.onItemRemoved(train);
	}
}
