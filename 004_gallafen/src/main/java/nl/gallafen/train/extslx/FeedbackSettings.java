package nl.gallafen.train.extslx;

/**
 * Settings for the feedback port: whether it is enabled, and the bus numbers used for accessories
 * and feedback.
 */
public interface FeedbackSettings {
    boolean isEnabled();

    void setEnabled(boolean v);

    int getFirstAddress();

    void setFirstAddress(int v);

    int getSecondAddress();

    void setSecondAddress(int v);
}
