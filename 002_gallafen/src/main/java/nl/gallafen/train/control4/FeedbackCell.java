/*
 * Cell for one feedback position that keeps three values besides the route items it inherits: the
 * relay's timed state, the track section's current reading and a FeedbackList. Every setter and
 * reset compares with the held value first and returns true only on a real change, so callers can
 * fire events just for actual updates. Whether the cell counts as set depends on the relay state
 * alone.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.TimedState;

final class FeedbackCell extends ItemCell
{
    /**
     * The state reported by the feedback relay.
     */
    private TimedState feedbackState = TimedState.UNKNOWN;

    /**
     * The current status of the corresponding track section.
     */
    private CurrentInfo currentState = CurrentInfo.NAN_NO_SHORT_CIRCUIT;

    /**
     * The item state of the cell.
     */
    private FeedbackList itemState = FeedbackList.EMPTY;

    public FeedbackCell()
    {
    }

    @Override
    public boolean isSet()
    {
        // This overrides ItemCell: a cell holding items is still unset while the relay state is
        // not valid.
        return feedbackState.isValid();
    }

    public boolean isPositive()
    {
        return feedbackState.isPositive();
    }

    public int getValue()
    {
        return feedbackState.getValue();
    }

    public TimedState getFeedbackState()
    {
        return feedbackState;
    }

    public boolean setFeedbackState(final TimedState feedbackState)
    {
        // equals, not identity, decides whether a change happened, so an equal new state leaves
        // the old object in place.
        if (this.feedbackState.equals(feedbackState))
        {
            return false;
        }
        this.feedbackState = feedbackState;
        return true;
    }

    public CurrentInfo getCurrentState()
    {
        return currentState;
    }

    public boolean setCurrentState(final CurrentInfo currentState)
    {
        if (this.currentState.equals(currentState))
        {
            return false;
        }
        this.currentState = currentState;
        return true;
    }

    public boolean resetCurrent()
    {
        // An unknown reading counts as already reset, so the caller is told nothing changed.
        if (!currentState.isKnown())
            return false;

        currentState = CurrentInfo.NAN_NO_SHORT_CIRCUIT;
        return true;
    }

    public FeedbackList getItemState()
    {
        return itemState;
    }

    public boolean setItemState(final FeedbackList newState)
    {
        if (itemState.equals(newState))
            return false;

        itemState = newState;
        return true;
    }

    /**
     * Whether the cell holds tags, which are cleared with its items when the feedback goes off.
     */
    public boolean hasPending()
    {
        return !itemState.isEmpty();
    }

    public boolean resetItemState()
    {
        if (itemState.isEmpty())
            return false;

        itemState = FeedbackList.EMPTY;
        return true;
    }

    public boolean reset()
    {
        // The relay state is never touched here; only the item list and the current reading go
        // back to their start values, and together.
        if (itemState.isEmpty() && currentState.isUnknown())
            return false;

        itemState = FeedbackList.EMPTY;
        currentState = CurrentInfo.NAN_NO_SHORT_CIRCUIT;
        return true;
    }

    // overriding methods

    @Override
    public String toString()
    {
        return "Feedback state = " + feedbackState + ", current=" + currentState;
    }
}
