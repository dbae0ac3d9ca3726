/*
 * When a layout block is reset or disposed, the train drops that block from its BlockAccess
 * through addLayoutSegment, so its permissions stop covering it.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;

class LayoutListener extends TrainEventAdapter {
	final TrainImpl train;

	LayoutListener(TrainImpl segment) {
		this.train = segment;
	}

	@Override
	public void onTrainReset(Block2 tr) {
		train.addLayoutSegment(tr);
	}

	@Override
	public void disposed(Configurable item) {
		onTrainReset((Block2) item);
	}
}
