/*
 * Lets StationAdapter handle each StationFactory event first, then notifies the StationEditor. An
 * added or removed station is passed to onItemAdded or onItemRemoved, and a clear triggers
 * onModelChanged.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.swing.table.adapter.StationAdapter;
import nl.gallafen.train.swing.table.model.StationTable;

class StationPresenter extends StationAdapter {
	final StationEditor editor;

	StationPresenter(final StationEditor e, final StationTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onAdded(final StationFactory m, final StationData s) {
		super.onAdded(m, s);

		editor.onItemAdded(s);
	}

	@Override
	protected void onRemoved(final StationFactory m, final StationData s) {
		super.onRemoved(m, s);

		editor.onItemRemoved(s);
	}

	@Override
	protected void onCleared(final StationFactory m) {
		super.onCleared(m);

		editor.onModelChanged();
	}
}
