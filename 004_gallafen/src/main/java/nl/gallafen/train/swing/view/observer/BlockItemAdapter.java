package nl.gallafen.train.swing.view.observer;

import nl.gallafen.train.swing.view.list.FeedbackSet;

/**
 * Keeps the feedback list of a block editor up to date with the blocks of a layout.
 */
public class BlockItemAdapter extends nl.gallafen.train.swing.view.adapter.BlockItemAdapter {

	public BlockItemAdapter(FeedbackSet feedbacks) {
		super(feedbacks);
	}
}
