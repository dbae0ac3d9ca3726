package nl.gallafen.train.control.loconet;

import nl.gallafen.train.connection.AddressRange;
import nl.gallafen.train.connection.LocoNetSession;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.UdpConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * LocoNet messages in UDP multicast datagrams; the multicast address is configured, port and
 * time-out start at the defaults below. Settings are read when a session is created, as in
 * LocoNetIpConnection.
 */
public class LocoNetMulticastConnection extends UdpConnection implements LocoNetBaseConnection {

    public static final int DEFAULT_PORT = 1235;
    public static final int DEFAULT_TIMEOUT = 2000;

    private volatile boolean requestEcho = true;
    private volatile boolean newFunctions = false;
    private volatile boolean acknowledgeSwitches = false;
    private volatile AddressRange reportAddresses = AddressRange.EMPTY;

    public LocoNetMulticastConnection(ControlHandler sink) {
        super(sink, DEFAULT_PORT, DEFAULT_TIMEOUT);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.LOCONET_MC;
    }

    @Override
    protected Request createSession(Connection connection) {
        return new LocoNetSession(getLayout(), getContext(), connection, isRequestEcho(), getReportAddresses(), isAcknowledgeSwitches(), isNewFunctions());
    }

    /*
     * Properties.
     */

    public boolean isRequestEcho() {
        return requestEcho;
    }

    public void setRequestEcho(boolean value) {
        requestEcho = value;
    }

    public boolean isNewFunctions() {
        return newFunctions;
    }

    public void setNewFunctions(boolean value) {
        newFunctions = value;
    }

    public boolean isAcknowledgeSwitches() {
        return acknowledgeSwitches;
    }

    public void setAcknowledgeSwitches(boolean value) {
        acknowledgeSwitches = value;
    }

    public AddressRange getReportAddresses() {
        return reportAddresses;
    }

    public void setReportAddresses(AddressRange value) {
        reportAddresses = value;
    }
}
