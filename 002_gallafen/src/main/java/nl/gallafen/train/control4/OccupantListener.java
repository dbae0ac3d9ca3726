/*
 * Passes occupant changes to its SignalBlock: a removal releases the car's lane or reservation,
 * and an addition takes or reserves one.
 */
package nl.gallafen.train.control4;

class OccupantListener implements Listener<Occupant> {

	final SignalBlock block;
	
	OccupantListener(SignalBlock block) {
		this.block = block;
	}
	
	@Override
	public void onRemoved(Occupant occupant) {
		block.setPosition(occupant);
	}

	@Override
	public void onAdded(Occupant occupant) {
		block.onOccupantRemoved(occupant);
	}

}
