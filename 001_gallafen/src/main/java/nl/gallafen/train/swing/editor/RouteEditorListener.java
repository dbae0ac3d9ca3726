/*
 * Relays layout events to the RouteListDialog after the inherited LayoutListener handling.
 * Start-up makes the dialog check its current route, a change of the route now shown disables its
 * selector, and a removed route is handed to selectIfEmpty.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.swing.listener.CarPropertiesHandler;
import nl.gallafen.train.swing.listeners.LayoutListener;

class RouteEditorListener extends LayoutListener {
	final RouteListDialog owner;
	
	RouteEditorListener (RouteListDialog owner, CarPropertiesHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	protected void onStarted (Layout provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
	
	@Override
	protected void onChanged (Layout provider, CarProperties route) {
		super.onChanged(provider, route);
		// This is an identity check against the dialog's current item; other routes leave the
		// selector as it is.
		if (route== owner.getCurrent())
			owner.setSelectorEnabled(false);
	}
	
	@Override
	protected void onRemoved (Layout provider, CarProperties route) {
		super.onRemoved(provider, route);
		owner.selectIfEmpty((Item2) route);
	}
}
