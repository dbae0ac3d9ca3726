/*
 * Lets RouteAdapter handle each TrainFactory event, then passes the added or removed Train on to
 * the RouteEditor. A clear makes the editor reload through onModelChanged.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.swing.table.adapter.RouteAdapter;
import nl.gallafen.train.swing.table.model.ActiveNameDescriptionTable;

class RoutePresenter extends RouteAdapter {
	final RouteEditor editor;

	RoutePresenter(final RouteEditor e, final ActiveNameDescriptionTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onAdded(final TrainFactory m, final Train e) {
		super.onAdded(m, e);

		editor.onItemAdded(e);
	}

	@Override
	protected void onRemoved(final TrainFactory m, final Train e) {
		super.onRemoved(m, e);

		editor.onItemRemoved(e);
	}

	@Override
	protected void onCleared(final TrainFactory m) {
		super.onCleared(m);

		editor.onModelChanged();
	}
}
