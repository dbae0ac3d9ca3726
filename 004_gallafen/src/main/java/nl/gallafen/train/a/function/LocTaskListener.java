/*
 * Forwards each locomotive state change from the registry to its LocEventTask, which then releases
 * that loc's extension slots.
 */
package nl.gallafen.train.a.function;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

class LocTaskListener extends FunctionListenerAdapter {
	
	final LocEventTask owner;
	
	LocTaskListener(LocEventTask owner) {
		this.owner = owner;
	}

	@Override
	public void onLocoStateChanged(LocomotiveRegistry source, Locomotive2 loc) {
		owner.handleLocChange(loc);
	}		
}
