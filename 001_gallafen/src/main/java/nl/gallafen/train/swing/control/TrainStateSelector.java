package nl.gallafen.train.swing.control;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.route.StopInfo;

/**
 * Drop-down to choose the run state of a train's route.
 */
public final class TrainStateSelector extends ChoiceField {

	public TrainStateSelector() {
		this("train.state");
	}

	public TrainStateSelector(String labelKey) {
		super(labelKey);
		setItems(StopInfo.values());
	}

	public void setChangeListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	@Override
	public void clearSelection() {
		// Resets to the first state, a route that is not running.
		setSelected(StopInfo.NONE);
	}
}
