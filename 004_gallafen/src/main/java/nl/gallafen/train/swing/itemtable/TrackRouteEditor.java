/*
 * Edits or creates track routes, stored as action sequences, with a plain form. createTrackRoute
 * takes the set-always and reset-initial flags from the edited sequence, or false for both when
 * there is none. It passes them to the manager's createSequence and then copies the rhythm. copyTo
 * copies set-always and rhythm onto an existing sequence.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.Configurable2;

class TrackRouteEditor extends ItemEditor {
	private final ItemForm node = new ItemForm(Messages.getString("trackroute"), null); 	
	final TrackRouteBuilder panel;

	TrackRouteEditor(TrackRouteBuilder panel, ActionSequence model) {
		super(model);
		this.panel = panel;
	}

	public ItemForm getNode() {
		if(this.fillNode(this.node)) { }
		return this.node;
	}

	public ActionSequence createTrackRoute(String name, String desc) {
		// Example: editing a sequence with setAlways true and resetInitial false creates the new
		// one with true, false; without an edited sequence the flags are false, false.
		boolean setAlways = model != null ? ((ActionSequence)model).isSetAlways() : false;
		boolean autoReset = model != null ? ((ActionSequence)model).isResetInitial() : false;
		ActionSequence item = ((ActionSequenceManager)this.panel.getStore()).createSequence(name, desc, setAlways, autoReset);
		if(model != null) {
			item.setRhythm(((ActionSequence)model).getRhythm());
		}
		return item;
	}
	
	public void copyTo(ActionSequence item) {
		// Both values are read from model, so an edited sequence is required; the reset-initial
		// flag is not copied here.
		item.setSetAlways(((ActionSequence)model).isSetAlways());
		item.setRhythm(((ActionSequence)model).getRhythm());
	}
	
	public void copyInto(Configurable2 item) {
		this.copyTo((ActionSequence)item);
	}
	
	public Configurable2 create(String name, String desc) {
		return createTrackRoute(name, desc);
	}
}
