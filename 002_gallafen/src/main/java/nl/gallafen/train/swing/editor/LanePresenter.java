/*
 * Lets LaneAdapter handle each LaneVisitor event first, then tells the LaneEditor. Adds and
 * removals go to onItemAdded and onItemRemoved with the turnout involved, and a clear triggers
 * onModelChanged.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.swing.table.adapter.LaneAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;

class LanePresenter extends LaneAdapter {
	final LaneEditor editor;

	LanePresenter(final LaneEditor e, final NameDescriptionOnlyTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onAdded(final LaneVisitor m, final Turnout lane) {
		super.onAdded(m, lane);

		editor.onItemAdded(lane);
	}

	@Override
	protected void onRemoved(final LaneVisitor m, final Turnout lane) {
		super.onRemoved(m, lane);

		editor.onItemRemoved(lane);
	}

	@Override
	public void onCleared(final LaneVisitor m) {
		super.onCleared(m);

		editor.onModelChanged();
	}
}
