/*
 * Relays events from the train's current TrainType2 to its TrainImpl. A SPEED_LIMIT change
 * triggers a consist-wide speed limit recompute. Removal clears the route only while that object
 * is still the current one.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAspectAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.WagonDetails;

class BlockListener2 extends SignalAspectAdapter {
	final TrainImpl train;

	BlockListener2(TrainImpl block) {
		this.train = block;
	}

	@Override
	public void onAspectDetail(TrainType2 block, TrainTypeProperty property, Object param) {
		switch (property) {
			case SPEED_LIMIT:
				// A null wagon skips the consist membership check, so the limit is rebuilt from
				// the whole consist.
				train.onSpeedLimitChanged((WagonDetails) null);
				break;
	
			default:
		}
	}
	
	@Override
	public void onAspect(TrainType2 block) {
		train.onBlockRemoved(block);
	}
	
	
	@Override
	public void onItemChanged(ResourceItem item, StateFlags property, Object param) {
		// Generic item callbacks cast their arguments and reuse the typed handlers above.
		onAspectDetail((TrainType) item, (TrainTypeProperty) property, param);
	}

	@Override
	public void onItemRemoved(ResourceItem item) {
		onAspect((TrainType) item);
	}
}
