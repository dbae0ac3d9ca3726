package nl.gallafen.train.extslx;

/**
 * Settings for the feedback port: whether the extra channels are on, and the bus numbers used for accessories
 * and feedback.
 */
public interface FeedbackSettings {
    boolean isExtraChannels();

    void setExtraChannels(boolean v);

    int getFirstAddress();

    void setFirstAddress(int v);

    int getSecondAddress();

    void setSecondAddress(int v);
}
