package nl.gallafen.train.control.dinamo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import nl.gallafen.train.loconet.Constants;
import nl.gallafen.train.loconet.ModuleInfoHandler;
import nl.gallafen.train.model.ControlType;

/**
 * The frames the module session of the PM32 and the OM32 writes when it starts, on a stream.
 */
public class ModuleSessionTest {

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

    @Test
    public void startScansTheModulesOneFrameEach() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = Connection.wrap(out,
                new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
        // The session as both devices create it, with their default port value.
        ModuleInfoHandler session = new ModuleInfoHandler(Layout.createEmpty(), quietListener(), connection,
                Constants.DEFAULT_SIZE, 0);

        // No module answers, so each of the 16 slots is asked once per pass.
        session.start();
        session.stop();

        byte[] sent = out.toByteArray();
        assertTrue(sent.length >= 6);
        // Module 0: header 0x03, flags 0xe0 (no values), then the checksum that brings the low
        // seven bits of the byte sum to zero.
        assertEquals(0x03, sent[0]);
        assertEquals((byte) 0xe0, sent[1]);
        assertEquals(0, (sent[0] + sent[1] + sent[2]) & 0x7f);
        // Module 1 has its number in header bits 2 to 5.
        assertEquals(0x07, sent[3]);
        assertEquals((byte) 0xe0, sent[4]);
        assertEquals(0, (sent[3] + sent[4] + sent[5]) & 0x7f);
    }
}
