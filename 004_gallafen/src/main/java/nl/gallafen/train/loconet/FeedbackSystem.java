package nl.gallafen.train.loconet;

/**
 * A feedback system whose modules can be asked for their current state.
 */
public interface FeedbackSystem {
    void requestFeedback(int module);

    void requestAllFeedback();
}
