package nl.gallafen.train.loconet;

/**
 * Sends events to the outputs of OC32 modules.
 */
public interface EventSender {
    void sendEvent(Oc32Event event);
}
