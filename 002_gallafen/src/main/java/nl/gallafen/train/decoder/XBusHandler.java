package nl.gallafen.train.decoder;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.export.Exporter;

/**
 * Outbound messages are dispatched locally rather than written to a connection; replies are
 * matched against the request's Opcode2.
 */
public final class XBusHandler extends XpressNetCommunicator {

    private static final int XBUS_CODE = Opcode2.XBUS.getCode();

    public XBusHandler(Connection connection, IoErrorCallback errorHandler,
            Exporter exporter) {
        super(connection, errorHandler, exporter,
                XpressNetMessage::createFromOpcode);
    }

    public void forward(XpressNetMessage message) {
        dispatch(message);
    }

    @Override
    public final synchronized boolean send(XpressNetMessage message) {
        dispatch(message);
        return true;
    }

    @Override
    public final synchronized XpressNetMessage sendAndReceive(XpressNetMessage message, int delay) {
        dispatch(message);
        XpressNetMessage result = receiveAll(message, delay);
        // A missing reply, or a reply that still carries the XBUS code, is reported through
        // isError but still returned to the caller.
        if (result == null || result.decodeValue() == XBUS_CODE) {
            isError(message, result);
        }
        return result;
    }

    @Override
    protected boolean isIntermediate(XpressNetMessage message, XpressNetMessage result) {
        if (result == null) {
            return false;
        }
        boolean intermediate;
        Opcode2 opcode = Opcode2.fromMessage(message);
        Opcode2 resultcode = Opcode2.fromMessage(result);
        // Returns true while a reply should be skipped as not yet the answer to this request.
        switch (opcode) {
            case XBUS:
                // Only an XBUS reply can answer an XBUS request; its matching is left to the
                // superclass.
                intermediate = resultcode.isXBus() ? super.isIntermediate(message, result) : true;
                break;
            // DATA requests are answered by the matching EVENT code, not by an echo of the same
            // code.
            case RMBUS_DATA:
                intermediate = resultcode != Opcode2.RMBUS_EVENT;
                break;
            case SYSTEM_DATA:
                intermediate = resultcode != Opcode2.SYSTEM_EVENT;
                break;
            case RAILCOM_DATA:
                intermediate = resultcode != Opcode2.RAILCOM_EVENT;
                break;
            default:
                // Other requests count as answered once a reply with the same opcode arrives.
                intermediate = resultcode != opcode;
        }
        return intermediate;
    }
}
