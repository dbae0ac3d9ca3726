package nl.gallafen.train.swing.view.list;

import nl.gallafen.train.swing.items.model.FeedbackModel;

/**
 * List of the feedbacks that a block can use to mark its speed limits.
 */
public class SpeedLimitList extends FeedbackModel {

	private static final long serialVersionUID = 1L;
}
