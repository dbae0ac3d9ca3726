package nl.gallafen.train.control.ecos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import nl.gallafen.train.control.Host;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.layout.PlainFeedback;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;


/**
 * Connect, Go, a locomotive's speed, a feedback report, a turnout added while connected and
 * switched, and Disconnect of a layout with an ECoS interface, as the Connect action starts the
 * layout, against a station on the loopback address that answers every command with OK, gives a
 * created locomotive the id 1000 and a created accessory the id 20000, reports port 3 of its
 * first feedback module occupied after Go and reports the accessory switched.
 */
public class EcosConnectTest {

    @Test(timeout = 30000)
    public void connectGoSpeedFeedbackAccessoryAndDisconnect() throws Exception {
        List<String> received = new CopyOnWriteArrayList<String>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread station = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    OutputStream out = socket.getOutputStream();
                    for (String line; (line = in.readLine()) != null;) {
                        received.add(line);
                        String created = line.equals("create(10)") ? "10 id[1000]\n"
                                : line.equals("create(11, append)") ? "11 id[20000]\n" : "";
                        String event = line.equals("set(1, go)") ? "<EVENT 100>\n100 state[0x5]\n<END 0 (OK)>\n"
                                : line.equals("set(20000, state[1])") ? "<EVENT 20000>\n20000 state[1]\n<END 0 (OK)>\n" : "";
                        out.write(("<REPLY " + line + ">\n" + created + "<END 0 (OK)>\n" + event).getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                } catch (Exception e) {
                    received.add(e.toString());
                }
            });
            station.setDaemon(true);
            station.start();

            Layout layout = Layout.createEmpty();
            EcosController ecos = (EcosController) layout.getSignals().createConnection(InterfaceType.ECOS);
            ecos.configure(Host.byName("127.0.0.1"), server.getLocalPort(), 2000);
            layout.getSignals().addAll(Collections.singletonList(ecos));
            Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
            loc.setValue(LocomotiveProperty2.INTERFACE, layout.getSignals().get(ControlType.VEHICLES, ecos));
            layout.getLocomotives().addLocomotive(loc);
            PlainFeedback sensor = new PlainFeedback("S1", "", FeedbackType.OCCUPANCY);
            sensor.setAddress(3);
            sensor.setLocomotive(layout.getSignals().get(ControlType.FEEDBACKS, ecos));
            layout.getFeedbacks().addFeedback(sensor);

            layout.start();
            assertTrue(ecos.isOnline());
            layout.undo();
            TurnoutModel turnout = layout.getAccessories().addTurnout("W1", "", TurnoutState.STRAIGHT, TurnoutShape.LEFT);
            layout.getAccessories().addAccessory(turnout);
            turnout.setSegment(RouteChain.of(Address.of(5)));
            turnout.setInterface(layout.getSignals().get(ControlType.ACCESSORIES, ecos));
            ecos.setSpeed(loc, 10);
            while (!received.contains("set(1, go)") || !received.contains("set(1000, speedstep[10])")) {
                Thread.sleep(20);
            }
            while (!sensor.isVisible()) {
                Thread.sleep(20);
            }
            turnout.setState(TurnoutState.BRANCH);
            while (turnout.getAccessoryState() != TurnoutState.BRANCH) {
                Thread.sleep(20);
            }
            layout.stop();

            assertFalse(ecos.isOnline());
            assertTrue(received.toString(), received.get(0).equals("get(1, info)") && received.contains("create(10, append)"));
            while (!received.contains("release(1, view)")) {
                Thread.sleep(20);
            }
        }
    }
}
