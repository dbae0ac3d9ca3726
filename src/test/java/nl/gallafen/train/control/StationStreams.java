package nl.gallafen.train.control;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import nl.gallafen.app.Version;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.train.application.StartupOptions;
import nl.gallafen.train.application.TrainListener;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.command.DecoderStep;
import nl.gallafen.train.control.command.SetAccessoryState;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control4.FeedbackContainer;
import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.Location;
import nl.gallafen.train.control4.LocomotiveManager;
import nl.gallafen.train.control4.SimpleItem;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.Codec;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Status;

/**
 * What the station driver tests run a session on: a listener that supports no control type and
 * ignores every report, a connection that writes to a buffer and never gets an answer, a station
 * on this machine, and a layout's interface connected to it; the program's service, and the fields
 * of its forms.
 */
public final class StationStreams {

    /** What a station on this machine does with one message: reads it, keeps it and answers. */
    public interface Answer {
        void answer(DataInputStream in, OutputStream out, List<String> received) throws IOException;
    }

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
     * What the program shows its user: nothing, but the keys of the errors go to the consumer, when
     * one is given.
     */
    public static TrainListener shownErrors(Consumer<String> errors) {
        return new TrainListener() {
            @Override public void showVersionCheck(Version current, Version latest, LocalDate releaseDate) { }
            @Override public void showNotice(Status notice) { }
            @Override public void showInfo(String key) { }
            @Override public void showError(String key) {
                if (errors != null) {
                    errors.accept(key);
                }
            }
        };
    }

    /**
     * The program's service as a local start makes it, on the layouts of the folder, with the
     * preferences of the test class; the keys of the errors it shows go to the consumer.
     */
    public static TrainService localService(Class<?> test, String folder, Consumer<String> errors) {
        return TrainService.create(PreferenceManager.forProduct(test.getName()),
                StartupOptions.local(folder, FileLocation.NONE), shownErrors(errors));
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

    /**
     * Takes the first connection to the server and answers each message until it closes; the list
     * holds what the station kept.
     */
    public static List<String> serve(ServerSocket server, Answer answer) {
        List<String> received = new CopyOnWriteArrayList<>();
        Thread station = new Thread(() -> {
            try (Socket s = server.accept(); DataInputStream in = new DataInputStream(s.getInputStream())) {
                OutputStream out = s.getOutputStream();
                while (true) {
                    answer.answer(in, out, received);
                    out.flush();
                }
            } catch (IOException closed) {
            }
        });
        station.setDaemon(true);
        station.start();
        return received;
    }

    /**
     * Reads a CAN frame of a Central Station, keeps it as hex and returns it with the reply bit set.
     */
    public static byte[] readFrame(DataInputStream in, List<String> received) throws IOException {
        byte[] frame = new byte[13];
        in.readFully(frame);
        received.add(Codec.toHex(frame, "").trim());
        frame[1] |= 1;
        return frame;
    }

    /**
     * An interface of the layout of the given type on the given connection, connected.
     */
    public static Controller connect(TrainContext layout, ControllerType type, Service connection) {
        Interfaces interfaces = (Interfaces) layout.getDeviceRegistry();
        Controller station = interfaces.createTrain(type.name(), "", type, true);
        station.setConnection(connection);
        interfaces.addInterface(station);
        station.setConfig(ControlAction.CONNECT);
        return station;
    }

    /**
     * Contact 5 of the layout, reported by the station.
     */
    public static SimpleItem contact5(TrainContext layout, Controller station) {
        SimpleItem contact = new SimpleItem("5", "contact", FeedbackType.values()[0]);
        contact.setRoute(AddressList.of(5));
        ((FeedbackContainer) layout.getFeedbackManager()).addFeedback(contact);
        contact.setTrain(station);
        return contact;
    }

    /**
     * Locomotive 3 (DCC, 28 steps) of the layout, driven by the station, which is sent speed step
     * 14 forward of it and then turnout 5 to branch.
     */
    public static Location driveLocomotive3(TrainContext layout, Controller station) {
        Location loco = new Location("3", "loco", LocomotiveType.DIESEL, true, Direction2.FORWARD);
        loco.setRoute(AddressList.of(3));
        loco.setScheme(DccProtocol.ADDRESS_28);
        ((LocomotiveManager) layout.getLocomotiveFactory()).addLocomotive(loco);
        loco.setTrain(station);
        TurnoutElement turnout = new TurnoutElement("5", "turnout", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(5));
        station.send(new DecoderStep(loco, 14, Direction2.FORWARD));
        station.send(new SetAccessoryState(turnout, TurnoutState.BRANCH, station.nextSequence()));
        return loco;
    }

    /**
     * A station on this machine made with python3's pty module: it prints the name of its end of a
     * pseudo-terminal pair, then passes on what arrives there, which the lines given answer.
     */
    public static Process ptyStation(String answers) throws IOException {
        return new ProcessBuilder("python3", "-c", "import os,pty,tty\n"
                + "m,s=pty.openpty(); tty.setraw(s); print(os.ttyname(s),flush=True); b=b''\n"
                + "while True:\n"
                + "  d=os.read(m,256)\n"
                + "  if not d: break\n"
                + "  os.write(1,d); b+=d\n" + answers).start();
    }

    /**
     * @return the port the station printed; what it passes on after that a thread puts into the buffer
     */
    public static String ptyPort(Process station, ByteArrayOutputStream received) throws IOException {
        InputStream in = station.getInputStream();
        StringBuilder port = new StringBuilder();
        for (int c; (c = in.read()) != '\n';) {
            port.append((char) c);
        }
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = in.read()) >= 0;) {
                    synchronized (received) {
                        received.write(b);
                    }
                }
            } catch (IOException e) {
                // the station's output closes when it is ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        return port.toString();
    }

    /**
     * The first component of the type in the container or below it, depth first; null when none is.
     */
    public static <T> T first(Class<T> type, Container c) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? first(type, (Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Connection silentConnection(ByteArrayOutputStream out) {
        return Connection.wrap(out, new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
    }
}
