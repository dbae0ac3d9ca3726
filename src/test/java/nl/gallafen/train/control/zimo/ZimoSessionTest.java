package nl.gallafen.train.control.zimo;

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
import nl.gallafen.train.control.xpressnet.Mx1Session;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.ControlType;

/**
 * The frame the Zimo MX1 session writes for a command, on a stream.
 */
public class ZimoSessionTest {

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
    public void stopIsATrackRequestToTheCommandStation() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Connection connection = Connection.wrap(out,
                new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
        Mx1Session session = new Mx1Session(Layout.createEmpty(), quietListener(), connection,
                ZimoController.REFRESH_INTERVAL);

        // No answer comes, so the request waits out its timeout and the session goes on.
        session.sendStop();

        // Length 4, then sequence 1, the command station's kind (0), the track code 0x02 and
        // parameter 1 (stop).
        assertArrayEquals(new byte[] { 4, 1, 0, 0x02, 1 }, out.toByteArray());
    }
}
