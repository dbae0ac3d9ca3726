/*
 * Sends XpressNet messages over a connection as length-prefixed frames and waits for the matching
 * replies. The superclass is given a parser for X-Bus-prefixed replies, a Z21ResponseQueue reading
 * the input stream, and a writer that frames each message. send and sendAndReceive are
 * synchronized on the handler, so only one of them runs at a time; forward transmits without
 * taking that lock. isIntermediate decides, based on the request's opcode, whether a received
 * reply is still not the answer.
 */
package nl.gallafen.train.decoder;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.export.Exporter;

/**
 * Talks to a Z21: each message goes out as one frame, its little-endian length (counting itself)
 * ahead of the header, and X-Bus messages carry the X-Bus header; replies are matched against the
 * request's Opcode2.
 */
public final class XBusHandler extends XpressNetCommunicator {

    private static final int XBUS_CODE = Opcode2.XBUS.getCode();

    public XBusHandler(Connection connection, IoErrorCallback errorHandler,
            Exporter exporter) {
        super(connection, errorHandler, exporter,
                XpressNetMessage::createFromXbusPrefix,
                new Z21ResponseQueue(connection.getInputStream()),
                message -> writeFrame(connection.getOutputStream(), message));
    }

    private static void writeFrame(OutputStream output, ByteData message) throws IOException {
        // Locking on the stream keeps the length bytes and the body of one frame together, even
        // when forward runs alongside a locked send.
        synchronized (output) {
            // The length counts its own two bytes, so a 6-byte message gives 8, which is written
            // low byte first as 0x08 0x00.
            int length = message.length() + 2;
            output.write(length & 0xFF);
            output.write(length >> 8);
            message.writeTo(output);
            output.flush();
        }
    }

    public void forward(XpressNetMessage message) {
        transmit(message);
    }

    @Override
    public final synchronized boolean send(XpressNetMessage message) {
        transmit(message);
        return true;
    }

    @Override
    public final synchronized XpressNetMessage sendAndReceive(XpressNetMessage message, int delay) {
        transmit(message);
        XpressNetMessage result = receiveAll(message, delay);
        // A missing reply, or one whose decoded value equals the X-Bus code, is passed to isError.
        // The result is still returned to the caller unchanged.
        if (result == null || result.decodeValue() == XBUS_CODE) {
            isError(message, result);
        }
        return result;
    }

    @Override
    protected boolean isIntermediate(XpressNetMessage message, XpressNetMessage result) {
        // A null reply is never intermediate.
        if (result == null) {
            return false;
        }
        boolean intermediate;
        Opcode2 opcode = Opcode2.fromMessage(message);
        Opcode2 resultcode = Opcode2.fromMessage(result);
        // Data requests pair with their event replies: RMBUS_DATA with RMBUS_EVENT, SYSTEM_DATA
        // with SYSTEM_EVENT, and RAILCOM_DATA with RAILCOM_EVENT. Other requests expect a reply
        // with the same opcode. An X-Bus request needs an X-Bus reply that the superclass also
        // accepts.
        switch (opcode) {
            case XBUS:
                intermediate = resultcode.isXBus() ? super.isIntermediate(message, result) : true;
                break;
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
                intermediate = resultcode != opcode;
        }
        return intermediate;
    }
}
