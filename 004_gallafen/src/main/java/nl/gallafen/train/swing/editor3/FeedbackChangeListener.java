/*
 * Relays type selector changes to FeedbackPanel2, which first marks the form changed and then
 * updates its length and inverted fields.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FeedbackChangeListener implements ChangeListener {
	final FeedbackPanel2 feedbackPanel;

	FeedbackChangeListener(FeedbackPanel2 feedbackPanel) {
		this.feedbackPanel = feedbackPanel;
	}

	/*
	 * From ChangeListener
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		feedbackPanel.notifyChanged();
		feedbackPanel.updateFeedbackFields();
	}

}
