package nl.gallafen.train.model;

import nl.gallafen.train.events.TrackListener;

/**
 * Manager that updates feedback items; drain returns a FeedbackCensus.
 */
public interface FeedbackManager2 extends NamedList {
    FeedbackCensus drain();

    void setActive(RailItem feedback, boolean enabled);

    /**
     * filterEnabled is passed along with the new timed state.
     */
    void update(RailItem feedback, TimedState state, boolean filterEnabled);

    void setState(RailItem feedback, TimedState state);

    void refreshState(RailItem feedback, TimedState state);

    void setInfo(RailItem feedback, FeedbackList info);

    void setCurrent(RailItem feedback, CurrentInfo current);

    RailItem createFeedback(String name, String label, FeedbackType type);

    /**
     * The listener hears of the items opened, closed and changed in this manager.
     */
    default void addTrackListener(TrackListener listener) {
        addListener(listener);
    }

    default void removeTrackListener(TrackListener listener) {
        removeListener(listener);
    }

    /**
     * The feedbacks of this manager, in the order it holds them.
     */
    default java.util.Collection getFeedbacks() {
        final java.util.List feedbacks = new java.util.ArrayList();
        for (Object feedback : this) {
            feedbacks.add(feedback);
        }
        return feedbacks;
    }
}
