package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener on the captions of the occupancy feedbacks of a turnout: a double click assigns
 * the feedbacks that the state source of the panel found.
 */
class FeedbackLabelListener
extends MouseAdapter {
	final TurnoutPanel owner;

	FeedbackLabelListener(final TurnoutPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// Single clicks are ignored, as on the caption of the turnout type.
		if (e.getClickCount() == 2) {
			owner.assignSourceFeedbacks();
		}
	}
}
