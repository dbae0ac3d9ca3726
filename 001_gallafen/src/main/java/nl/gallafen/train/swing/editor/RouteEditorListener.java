package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.RouteProvider;
import nl.gallafen.train.swing.listener.CarPropertiesHandler;
import nl.gallafen.train.swing.listeners.LayoutListener;

/**
 * Forwards route provider events to the list model and updates the route editor.
 */
class RouteEditorListener extends LayoutListener {
	final RouteListDialog owner;
	
	RouteEditorListener (RouteListDialog owner, CarPropertiesHandler listener) {
		super(listener);
		this.owner = owner;
	}
	
	@Override
	protected void onStarted (RouteProvider provider) {
		super.onStarted(provider);
		owner.validateCurrent();
	}
	
	@Override
	protected void onChanged (RouteProvider provider, CarProperties cm) {
		super.onChanged(provider, cm);
		// Identity match with the current item disables the selector.
		if (cm== owner.getCurrent())
			owner.setSelectorEnabled(false);
	}
	
	@Override
	protected void onRemoved (RouteProvider provider, CarProperties cm) {
		super.onRemoved(provider, cm);
		// After a removal the editor may choose a new item.
		owner.selectIfEmpty(cm);
	}
}
