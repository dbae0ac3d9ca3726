package nl.gallafen.train.layout;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.TrainEndpointSet;

/**
 * Forwards block events to its panel; name, station and type changes only need a redraw, state
 * changes need a refresh.
 */
class PanelBlockListener extends TrainEventAdapter {
	final BlockPanel owner;

	PanelBlockListener(final BlockPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTrainReset(final Block2 block) {
		// Reset and move are posted to the panel so they run in the panel's own context rather
		// than on the event thread.
		this.owner.post(() -> {
			this.owner.clearIfSame(block);
		});
	}

	@Override
	public void onTrainMove(final Block2 block, final ActiveTrainSet trainSet) {
		this.owner.post(() -> {
			// A move can change which train sits in the block, so the route listener is rebound
			// before refreshing.
			this.owner.setRoute(block.getTrainBag().getTrain());
			this.owner.requestRefresh();
		});
	}

	@Override
	public void onTrainStart(final Block2 block, final TrainEndpointSet endpoints) {
		this.owner.requestRedraw();
	}

	@Override
	public void onTrainLoad(final Block2 block, final Direction direction) {
		this.owner.requestRedraw();
	}

	@Override
	public void onTrainStop(final Block2 block) {
		this.owner.requestRefresh();
	}

	@Override
	public void onTrainEvent(final Block2 block, final ElementProperty property,
			final Object value) {
		switch (property) {
		case NAME:
			this.owner.requestRedraw();
			break;
		case STATION:
			this.owner.requestRedraw();
			break;
		case TYPE:
			this.owner.requestRedraw();
			break;
		case ACTIVE:
			this.owner.requestRefresh();
			break;
		case DIRECTION:
			this.owner.requestRefresh();
			break;
		case BOOSTER:
			this.owner.requestRefresh();
			break;
		default:
			break;
		}
	}
}
