/*
 * Holds the state of one connection row: a fixed index, an active flag, a side and a feedback
 * item, with reset and activate switching the row off or on.
 */
package nl.gallafen.train.swing.editor3;

class ConnectionState {
    private final int index;
    private nl.gallafen.train.model.TrackSide side;
    private nl.gallafen.train.model.RailItem feedback;
    /**
     * Defaults to false, so a new row is inactive with side NONE and no feedback.
     */
    private boolean active;

    public ConnectionState(int index) {
        this.index = index;
        side = nl.gallafen.train.model.TrackSide.NONE;
        feedback = null;
    }

    public int getIndex() {
        return index;
    }

    public nl.gallafen.train.model.TrackSide getSide() {
        return side;
    }

    public void setSide(nl.gallafen.train.model.TrackSide side) {
        this.side = side;
    }

    public nl.gallafen.train.model.RailItem getFeedback() {
        return feedback;
    }

    public void setFeedback(nl.gallafen.train.model.RailItem feedback) {
        this.feedback = feedback;
    }

    public void reset() {
        active = false;
        side = nl.gallafen.train.model.TrackSide.NONE;
        feedback = null;
    }

    public void activate() {
        active = true;
        // Activating always overwrites the side with BOTH and drops any feedback, even on a row
        // that was already active; code that loads stored values sets side and feedback after this
        // call.
        side = nl.gallafen.train.model.TrackSide.BOTH;
        feedback = null;
    }

    public boolean isActive() {
        return active;
    }

}
