package nl.gallafen.train.control.loconet;

import nl.gallafen.train.connection.AddressRange;

/**
 * A driver that runs a LocoNet session, over whatever link. The settings are read when a session
 * is created; the names are those of LocoNetIpConnection, the order that of the session's
 * constructor.
 */
public interface LocoNetBaseConnection {

    /**
     * @return whether the link echoes every sent message (request echo)
     */
    boolean isRequestEcho();

    void setRequestEcho(boolean value);

    /**
     * @return whether switch commands are sent acknowledged
     */
    boolean isAcknowledgeSwitches();

    void setAcknowledgeSwitches(boolean value);

    /**
     * @return whether extended addressing and the newer function commands are used
     */
    boolean isNewFunctions();

    void setNewFunctions(boolean value);

    /**
     * @return the accessory addresses whose states are read at start-up instead of the feedback
     *         modules (report address range)
     */
    AddressRange getReportAddresses();

    void setReportAddresses(AddressRange value);
}
