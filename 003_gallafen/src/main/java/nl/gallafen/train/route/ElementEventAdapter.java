/*
 * Turns train events on the selected block into text or status refreshes of the owning
 * SelectionTool, which moves this listener along with the selection.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.TrainEndpointSet;

class ElementEventAdapter extends TrainEventAdapter {
	final SelectionTool owner;

	ElementEventAdapter(final SelectionTool owner) {
		this.owner = owner;
	}

	@Override
	public void onTrainReset(final Block2 sel) {
		// Reset and move go through runLater, so the selection and section change outside the
		// event call; start, load and stop refresh at once.
		owner.runLater(() -> owner.clearIfSelected(sel));
	}

	@Override
	public void onTrainMove(final Block2 sel, final ActiveTrainSet ev) {
		owner.runLater(() -> {
			owner.setSection(sel.getCell().getDescribable());
			owner.refreshStatus();
		});
	}

	@Override
	public void onTrainStart(final Block2 sel, final TrainEndpointSet state) {
		owner.refreshText();
	}

	@Override
	public void onTrainLoad(final Block2 sel, final Direction ps) {
		owner.refreshText();
	}

	@Override
	public void onTrainStop(final Block2 sel) {
		owner.refreshStatus();
	}

	@Override
	public void onTrainEvent(final Block2 sel, final ElementProperty prop, final Object value) {
		// Name, type and station change the text; active, direction and booster change the status;
		// other properties do nothing.
		switch (prop) {
		case NAME:
		case TYPE:
		case STATION:
			owner.refreshText();
			break;
		case ACTIVE:
		case DIRECTION:
		case BOOSTER:
			owner.refreshStatus();
			break;
		default:
			break;
		}
	}
}
