/*
 * Observer that ModelHolder attaches to its current locomotive. Each callback reaches the holder's
 * hook directly when it is already on the Swing event dispatch thread, and otherwise through a
 * small Deferred task posted with invokeLater, so the hooks run on that thread. The pairing
 * follows the code, not the names: released goes to onAdded, assigned to onRemoved, direction to
 * onSelected, speed to onUpdated, function to onIndexChanged and a property update to
 * onDetailChanged.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.events.SpeedTracker;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Property;

class ModelLocoListener implements LocoListener {
	final SpeedTracker delegate;
	final ModelHolder owner;

	ModelLocoListener(ModelHolder owner, SpeedTracker delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	/**
	 * Compares by identity, so a different locomotive leaves the holder alone. A match goes
	 * through setModel(null), which detaches this observer and sends onModelChanged(null).
	 */
	public void clearIfCurrent(LayoutCar loco) {
		if (this.owner.getLoco() == loco) {
			this.owner.setModel((LayoutCar)null);
		}

	}

	public void onLocoReleased(LayoutCar loco) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.owner.onAdded(loco);
		} else {
			SwingUtilities.invokeLater(new DeferredModelAdded(loco, this));
		}

	}

	public void onLocoAssigned(LayoutCar loco) {
		// onRemoved is sent only when the speed tracker's updateSpeed returns true for this
		// locomotive; otherwise the callback ends here.
		if (this.delegate.updateSpeed(loco)) {
			if (SwingUtilities.isEventDispatchThread()) {
				this.owner.onRemoved(loco);
			} else {
				SwingUtilities.invokeLater(new DeferredModelRemoved(loco, this));
			}
		}

	}

	public void onLocoDirectionChanged(LayoutCar loco, int direction) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.owner.onSelected(loco);
		} else {
			SwingUtilities.invokeLater(new DeferredModelSelected(loco, this));
		}

	}

	public void notifyDeselected(LayoutCar loco, int direction) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.owner.onDeselected(loco);
		} else {
			SwingUtilities.invokeLater(new DeferredModelDeselected(loco, this));
		}

	}

	public void onLocoUpdated(LayoutCar loco, LocomotiveProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.owner.onDetailChanged(loco, property);
		} else {
			SwingUtilities.invokeLater(new DeferredModelAction(loco, property, this));
		}

	}

	public void onLocoSpeedChanged(LayoutCar loco, float speed) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.owner.onUpdated(loco);
		} else {
			SwingUtilities.invokeLater(new DeferredModelUpdated(loco, this));
		}

	}

	public void onLocoFunctionChanged(LayoutCar loco, int function) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.owner.onIndexChanged(loco, function);
		} else {
			SwingUtilities.invokeLater(new DeferredModelIndex(loco, function, this));
		}

	}

	/**
	 * A removed locomotive clears the holder when it is the one held.
	 */
	public void onEvent(Configurable2 source) {
		clearIfCurrent((LayoutCar) source);
	}

	public void onEventWith(Configurable2 target, Property property, Object value) {
		// The casts throw ClassCastException unless target is a LayoutCar and property is a
		// LocomotiveProperty. The value is passed on, but onLocoUpdated does not forward it.
		onLocoUpdated((LayoutCar) target, (LocomotiveProperty) property, value);
	}
}
