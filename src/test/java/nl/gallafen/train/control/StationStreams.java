package nl.gallafen.train.control;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.model.ControlType;

/**
 * What the station driver tests run a session on: a listener that supports no control type and
 * ignores every report, and a connection that writes to a buffer and never gets an answer.
 */
public final class StationStreams {

    private StationStreams() {
    }

    public static ConnectionListener quietListener() {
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

    public static Connection silentConnection(ByteArrayOutputStream out) {
        return Connection.wrap(out, new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
    }
}
