/*
 * Lets LocomotiveAdapter update first for each LocomotiveFactory event, then notifies the
 * LocomotiveEditor. Adds and removals are passed on with the locomotive, and a clear becomes
 * onModelChanged.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.table.adapter.LocomotiveAdapter;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;

class LocomotivePresenter extends LocomotiveAdapter {
	final LocomotiveEditor editor;

	LocomotivePresenter(final LocomotiveEditor e, final AddressTypeNameTable t) {
		super(t);

		editor = e;
	}

	@Override
	protected void onAdded(final LocomotiveFactory m, final Locomotive a) {
		super.onAdded(m, a);

		editor.onItemAdded(a);
	}

	@Override
	protected void onRemoved(final LocomotiveFactory m, final Locomotive a) {
		super.onRemoved(m, a);

		editor.onItemRemoved(a);
	}

	@Override
	protected void onCleared(final LocomotiveFactory m) {
		super.onCleared(m);

		editor.onModelChanged();
	}
}
