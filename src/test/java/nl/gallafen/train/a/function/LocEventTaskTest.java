package nl.gallafen.train.a.function;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;

/**
 * A loc with a second address holds two extension slots; a change of the loc releases both
 * (0x79, 0x02, slot number), and a polled channel on the second address sets the loc's functions
 * past those of its main address.
 */
public class LocEventTaskTest {

    @Test
    public void locChangeReleasesSecondAddressSlot() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Slot 0 and slot 1 are given, then each release is confirmed.
        Connection line = Connection.wrap(sent, new DirectStreamInput(new ByteArrayInputStream(new byte[] { 0, 1, 0, 0 }), 16, 16, "FCC"));
        Layout layout = Layout.createEmpty();
        LocEventTask task = new LocEventTask(layout, StationStreams.quietListener(), line, 0, 0, 0, 14, Collections.emptyList());
        // The primary read answers 2: Selectrix and Selectrix 2 are supported.
        task.handleSignal(task.getAccessoryBus(), 0x6e, 0x02);
        Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        loc.setDecoder(Selectrix2Protocol.DEFAULT);
        loc.setAddress(3);
        loc.setSecondAddress(4);
        // Requesting the slots of both addresses.
        task.sendFunctions(loc, 3, BitVector.EMPTY, 1);
        task.sendFunctions(loc, 4, BitVector.EMPTY, 1);
        sent.reset();
        task.handleLocChange(loc);
        assertEquals(Arrays.toString(new byte[] { 0x79, 2, 0, 0, 0, 0x79, 2, 1, 1, 0 }), Arrays.toString(sent.toByteArray()));
    }

    @Test
    public void polledSecondAddressSetsFunctions() throws Exception {
        Layout layout = Layout.createEmpty();
        LocController fcc = (LocController) layout.getSignals().createConnection(InterfaceType.FCC);
        layout.getSignals().addAll(Collections.singletonList(fcc));
        ConnectionListener quiet = StationStreams.quietListener();
        ConnectionListener sink = (ConnectionListener) Proxy.newProxyInstance(ConnectionListener.class.getClassLoader(),
                new Class[] { ConnectionListener.class },
                (proxy, method, args) -> method.getName().equals("getInterface") ? fcc : method.invoke(quiet, args));
        // The polled block: channel 0 holds Selectrix 2 address 4 with the first function of the
        // high word on.
        byte[] block = new byte[LocStateBuffer.TOTAL_SIZE];
        block[0] = 4;
        block[0x20] = 4 << 2;
        block[0x40] = 1;
        Connection line = Connection.wrap(new ByteArrayOutputStream(), new DirectStreamInput(new ByteArrayInputStream(block), 16, 16, "FCC"));
        LocEventTask task = new LocEventTask(layout, sink, line, 0, 0, 0, 14, Collections.emptyList());
        task.handleSignal(task.getAccessoryBus(), 0x6e, 0x02);
        Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        loc.setDecoder(Selectrix2Protocol.DEFAULT);
        loc.setAddress(3);
        loc.setSecondAddress(4);
        loc.setValue(LocomotiveProperty2.INTERFACE, layout.getSignals().get(ControlType.VEHICLES, fcc));
        layout.getLocomotives().addLocomotive(loc);
        task.handleMessage(new LocStateBuffer());
        // Functions on the second address start after the main address's functions.
        assertEquals(2, loc.getFunctionState().bitsAt(fcc.speedSteps(Selectrix2Protocol.DEFAULT), 2));
    }
}
