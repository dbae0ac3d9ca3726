package nl.gallafen.train.loconet;

/**
 * A command station that can switch the layout on and off.
 */
public interface CommandStation {
    void powerOn();

    void powerOff();
}
