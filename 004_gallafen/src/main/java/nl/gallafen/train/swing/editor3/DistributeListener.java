package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the button that fills in the feedback positions.
 *
 */
class DistributeListener implements ActionListener {

	DistributeListener(FeedbackButtonPanel owner) {
		this.owner = owner;
	}
	
	final FeedbackButtonPanel owner;
	
	
	/**
	 * Forced, so existing positions are overwritten.
	 */
	public void actionPerformed(ActionEvent e) {
		owner.feedbackPanel.distribute(true);
	}
}
