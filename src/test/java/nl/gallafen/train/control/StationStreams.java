package nl.gallafen.train.control;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.function.Supplier;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.FlagSet;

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

    /**
     * A command station (or one of its parts, or a DCC track element) with no stored settings that
     * controls the given types and holds the feedbacks given; anything else answers false, 0 or null.
     */
    public static <T> T station(Class<T> type, FlagSet controls, Supplier<?> feedbacks) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSpecifics": return Specifics.EMPTY;
                case "getControlTypes": return controls;
                case "getContext": return station(TrainContext.class, controls, feedbacks);
                case "getDecoderSettings": return station(DecoderSettings.class, controls, feedbacks);
                case "getFeedbacks": return feedbacks.get();
                case "getProtocol": return Accessory.DCC;
                default: Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            }
        }));
    }

    public static Connection silentConnection(ByteArrayOutputStream out) {
        return Connection.wrap(out, new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
    }
}
