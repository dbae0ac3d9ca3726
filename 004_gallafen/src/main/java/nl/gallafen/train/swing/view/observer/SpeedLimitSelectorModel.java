package nl.gallafen.train.swing.view.observer;

import nl.gallafen.train.swing.items.adapter.FeedbackItemAdapter;
import nl.gallafen.train.swing.view.list.SpeedLimitList;

/**
 * Keeps the list of feedbacks that mark speed limits up to date with the feedbacks of a layout.
 */
public class SpeedLimitSelectorModel extends FeedbackItemAdapter {

	public SpeedLimitSelectorModel(SpeedLimitList list) {
		super(list);
	}
}
