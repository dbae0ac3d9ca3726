package nl.gallafen.train.layout;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

/**
 * Forwards train events to the panel; display properties cause a redraw, direction and route state
 * a refresh.
 */
class PanelTrainListener extends BogieAdapter {
	final BlockPanel owner;

	PanelTrainListener(final BlockPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onBogieExtra(final Train2 train,
			final TrainProperty2 property, final Object value) {
		switch (property) {
		case NAME:
			this.owner.requestRedraw();
			break;
		case ACTIVE:
			this.owner.requestRedraw();
			break;
		case COMPOSITION:
			this.owner.requestRedraw();
			break;
		case SPEED_LIMIT:
			this.owner.requestRedraw();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBogieLoad(final Train2 train, final float load) {
		this.owner.requestRedraw();
	}

    @Override
    public void onBogieChange(Train2 train, Direction2 direction) {
        owner.requestRefresh();
    }

    @Override
	public void onBogieDetail(final Train2 train, final InfoKind kind,
			final Object value) {
		switch (kind) {
		case ROUTE_STATE:
			this.owner.requestRefresh();
			break;
		default:
			break;
		}
	}
}
