package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.ControlType;

/**
 * The frames the Lenz and Hornby stations write for a command, on a stream: the serial stations
 * send the bare XpressNet frame, the USB and LAN interfaces put their prefix in front.
 */
public class LenzProtocolTest {

    /**
     * A listener that supports no control type and ignores every report.
     */
    private static ConnectionListener quietListener() {
        return (ConnectionListener) Proxy.newProxyInstance(ConnectionListener.class.getClassLoader(),
                new Class[] { ConnectionListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getControlTypes")) {
                        return EnumSet.noneOf(ControlType.class);
                    }
                    Class type = method.getReturnType();
                    if (type == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (type == int.class) {
                        return Integer.valueOf(0);
                    }
                    return null;
                });
    }

    private static byte[] stopFrame(boolean prefixed) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = Connection.wrap(out,
                new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
        LenzProtocol session = new LenzProtocol(Layout.createEmpty(), quietListener(), connection, 100, false,
                false, prefixed);
        session.sendStop();
        return out.toByteArray();
    }

    @Test
    public void serialStationSendsTheStopFrame() throws IOException {
        // Header 0x21, stop 0x80, and their exclusive or 0xA1.
        assertArrayEquals(new byte[] { 0x21, (byte) 0x80, (byte) 0xA1 }, stopFrame(false));
    }

    @Test
    public void usbAndLanInterfacesPrefixTheFrame() throws IOException {
        assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFE, 0x21, (byte) 0x80, (byte) 0xA1 }, stopFrame(true));
    }
}
