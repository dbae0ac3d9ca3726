/*
 * Holds the state of one connection slot: a fixed index, an optional feedback item and a used
 * flag. Marking a row used or unused always clears its feedback.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RailItem;

class ConnectionRow {
	
	private final int index;
	private RailItem feedback;
	private boolean used;
    
    /**
     * A new row starts as used, with no feedback.
     */
    public ConnectionRow(int index) {
		this.index = index;
		this.feedback = null;
		this.used = true;
	}

	public int getIndex() {
		return index;
	}

	public RailItem getFeedback() {
		return feedback;
	}

	public void setFeedback(RailItem feedback) {
		this.feedback = feedback;
	}

	public void markUnused() {
		used = false;
		feedback = null;
	}

	public void markUsed() {
		used = true;
		feedback = null;
	}
	
	public boolean isUsed () {
		return used;
	}
}
