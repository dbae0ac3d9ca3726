/*
 * Forwards events about a monitored signal to its TrackPart. Pass, block and clear events refresh
 * the part, property updates go to onStateChanged, and a selection is handed to the Swing event
 * thread as a Refresher.
 */
package nl.gallafen.train.swing.render;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AbstractLocoListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

class ElementListener extends AbstractLocoListener {

	final TrackPart owner;

	ElementListener(final TrackPart owner) {
		this.owner = owner;
	}

	@Override
	public void onPassed(final Signal element, final State state) {
		owner.refresh();
	}

	@Override
	public void onBlocked(final Signal element) {
		owner.refresh();
	}

	@Override
	public void onUpdated(final Signal element, final ObjectProperty property,
			final Object newValue) {
		owner.onStateChanged(property);
	}

	@Override
	public void onCleared(final Signal element) {
		owner.refresh();
	}

	@Override
	public void onSelected(final Signal element) {
		// Runs later on the event dispatch thread, where the Refresher checks that the part still
		// watches this element.
		SwingUtilities.invokeLater(new Refresher(this, element));
	}

	@Override
	public void onEventWith(final Configurable2 element,
			final Property property, final Object newValue) {
		// The element and property must be a Signal and an ObjectProperty, or the casts throw
		// ClassCastException.
		onUpdated((Signal) element, (ObjectProperty) property, newValue);
	}
	
	@Override
	public void onEvent(final Configurable2 element) {
		onSelected((Signal) element);
	}

}
