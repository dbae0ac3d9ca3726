package nl.gallafen.train.model;

/**
 * What a service state report of a command station is about: its service mode, in which
 * decoders are programmed, or its normal running.
 */
public enum ServiceState {

    /** The report is about the service mode; its value tells whether it is on */
    SERVICE_MODE,

    /** The report is about normal running; a value other than 0 asks for track power */
    NORMAL;

    /**
     * @return whether the report is about the service mode
     */
    public boolean isServiceMode() {
        return this == SERVICE_MODE;
    }
}
