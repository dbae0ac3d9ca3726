/*
 * Keeps one observed locomotive at a time. setModel moves the observer from the old locomotive to
 * the new one under the object lock and then announces the change. The ModelLocoListener made in
 * the constructor turns locomotive callbacks into the empty hooks that subclasses override.
 */
package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.events.Source;
import nl.gallafen.train.events.SpeedTracker;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;

// Holds the current locomotive and reports its changes on the event dispatch thread.
public class ModelHolder implements Source {
	private final LocoListener adapter;
	private LayoutCar loco;

	public ModelHolder(SpeedTracker spd) {
		this.adapter = new ModelLocoListener(this, spd);
	}

	/**
	 * Detaches the observer and forgets the locomotive without sending any onModelChanged notice.
	 * A later setModel with the same locomotive therefore counts as a change again.
	 */
	public synchronized void refresh() {
		if (this.loco != null) {
			this.loco.removeObserver(this.adapter);
			this.loco = null;
		}

	}

	public synchronized LayoutCar getLoco() {
		return this.loco;
	}

	public void setModel(LayoutCar loco) {
		byte changed = 0;
		synchronized(this) {
			if (this.loco != loco) {
				if (this.loco != null) {
					this.loco.removeObserver(this.adapter);
				}

				this.loco = loco;
				if (loco != null) {
					loco.addObserver(this.adapter);
				}

				changed = 1;
			}
		}

		// Sent after the lock is released, with the argument rather than the field, so a queued
		// notice carries this value even if the field changes first.
		if (changed != 0) {
			this.fireModelChanged(loco);
		}

	}

	public void fireModelChanged(LayoutCar loco) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.onModelChanged(loco);
		} else {
			SwingUtilities.invokeLater(new DeferredHolderChange(this, loco));
		}

	}

	protected void onModelChanged(LayoutCar loco) {
	}

	protected void onAdded(LayoutCar loco) {
	}

	protected void onRemoved(LayoutCar loco) {
	}

	protected void onUpdated(LayoutCar loco) {
	}

	protected void onSelected(LayoutCar loco) {
	}

	protected void onDeselected(LayoutCar loco) {
	}

	protected void onIndexChanged(LayoutCar loco, int index) {
	}

	protected void onDetailChanged(LayoutCar loco, LocomotiveProperty property) {
	}
}
