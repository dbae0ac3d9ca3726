/*
 * Relays report events to the WagonListDialog after the inherited ReportListener handling. A
 * change of the wagon now shown disables the selector, a removed wagon goes to selectIfEmpty, and
 * start-up makes the dialog check its current item.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.swing.listener.AccessoriesHandler;
import nl.gallafen.train.swing.listeners.ReportListener;

class WagonListener extends ReportListener {
	final WagonListDialog owner;
	
	WagonListener (WagonListDialog owner, AccessoriesHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	protected void onChanged (Report provider, Accessories wagon) {
		super.onChanged(provider, wagon);
		if (wagon== owner.getCurrent())
			owner.setSelectorEnabled(false);
	}
	
	@Override
	protected void onRemoved (Report provider, Accessories wagon) {
		super.onRemoved(provider, wagon);
		// The wagon is passed on without a cast, unlike the other list listeners.
		owner.selectIfEmpty(wagon);
	}
	
	@Override
	protected void onStarted (Report provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
}
