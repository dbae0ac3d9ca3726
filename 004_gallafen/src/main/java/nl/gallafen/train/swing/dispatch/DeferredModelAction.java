/*
 * Runnable that ModelLocoListener.onLocoUpdated queues when called off the event dispatch thread;
 * run calls the holder's onDetailChanged with the locomotive and property, and the new value is
 * not kept.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;

class DeferredModelAction implements Runnable {
	final LayoutCar loco;
	final LocomotiveProperty property;
	final ModelLocoListener wrapper;


	DeferredModelAction(LayoutCar loco, LocomotiveProperty property, ModelLocoListener wrapper) {
		this.loco = loco;
		this.property = property;
		this.wrapper = wrapper;
	}

	public void run() {
		this.wrapper.owner.onDetailChanged(this.loco, this.property);
	}
}
