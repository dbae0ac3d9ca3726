package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener on the feedback header of a block side: a double click clears the entry, brake
 * and stop feedbacks.
 */
final class FeedbackHeaderMouseListener extends MouseAdapter {

	private final BlockSettingsPanel owner;

	FeedbackHeaderMouseListener(final BlockSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2 && owner.isEnabled()) {
			owner.resetFeedbacks();
		}
	}
}
