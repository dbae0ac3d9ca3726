package nl.gallafen.train.swing.view.listener;

import nl.gallafen.train.swing.items.adapter.FeedbackItemAdapter;
import nl.gallafen.train.swing.view.model.OutputModel;

/**
 * Keeps a list of outputs up to date with the feedbacks of a layout.
 */
public class OutputListener extends FeedbackItemAdapter {

	public OutputListener(OutputModel model) {
		super(model);
	}
}
