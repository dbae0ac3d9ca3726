package nl.gallafen.train.xpressnet;

/**
 * The settings of an XpressNet station kept in the layout file: the locomotive poll interval, the
 * new function commands and the inverted accessory output.
 */
public interface ExtendedSettings {
    int getLocomotiveInterval();

    void setInterval(int interval);

    boolean isNewFunctions();

    void setNewFunctions(boolean newFunctions);

    boolean isInvertAccessoryOutput();

    void setInvertAccessoryOutput(boolean invert);
}
