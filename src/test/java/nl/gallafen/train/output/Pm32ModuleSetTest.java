package nl.gallafen.train.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.data.Message;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryDefinition;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.OutputState;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.util.ImmutableList;

/**
 * The PM32 bus as the PM32 controller runs it: a module that reports is taken on, and a switch
 * request for it goes out as its frame. Byte 0 holds bit 0, the group in bits 2-4 and 0x40 for the
 * positive round; byte 1 holds 0x80, the type in bits 3-6 and the data length; data bytes carry
 * 0x80; the checksum brings the low 7 bits of the sum of all bytes to 0. When the line ends, the
 * bus stops reading and tells its station of the error.
 */
public class Pm32ModuleSetTest {

    @Test
    public void reportingModuleIsTakenOnAndGetsItsSwitchFrame() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        PipedInputStream line = new PipedInputStream(64);
        PipedOutputStream module = new PipedOutputStream(line);
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        Connection connection = Connection.wrap(written, new DirectStreamInput(line, 16, 16, "PM32"));
        Pm32ModuleSet bus = new Pm32ModuleSet(connection, e -> { }, received::add, 5, true);
        try {
            bus.reset();
            // A stray data byte, then group 3 reports output 5 red (type 1), then the same frame
            // with a wrong checksum, which is dropped.
            module.write(new byte[] { (byte) 0x85, 0x0D, (byte) 0x89, (byte) 0x85, (byte) 0xE5,
                    0x0D, (byte) 0x89, (byte) 0x85, (byte) 0xE6 });
            module.flush();
            Pm32Message report = (Pm32Message) received.poll(2, TimeUnit.SECONDS);
            assertNotNull("the report did not reach the receiver", report);
            assertEquals(3, report.getGroup());
            assertEquals(MessageType.SWITCH_RED, report.getType());
            assertEquals(5, report.valueAt(0));
            assertEquals(null, received.poll(200, TimeUnit.MILLISECONDS));
            assertEquals(1, bus.moduleCount());

            // Output 10 of group 3 green (type 2) for 30 ticks.
            bus.sendRequestTo(3, new ModuleRequest(MessageType.SWITCH_GREEN, 10, 30));
            byte[] negative = { 0x0D, (byte) 0x92, (byte) 0x8A, (byte) 0x9E, (byte) 0xB9 };
            byte[] positive = { 0x4D, (byte) 0x92, (byte) 0x8A, (byte) 0x9E, (byte) 0xF9 };
            long end = System.currentTimeMillis() + 2000;
            boolean sent = false;
            while (!sent && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                String bytes = new String(written.toByteArray(), "ISO-8859-1");
                sent = bytes.contains(new String(negative, "ISO-8859-1"))
                        || bytes.contains(new String(positive, "ISO-8859-1"));
            }
            assertTrue("no switch frame for group 3", sent);
        } finally {
            bus.close();
            module.close();
        }
    }

    @Test
    public void endOfLineIsReportedToTheStation() throws Exception {
        BlockingQueue<IOException> errors = new LinkedBlockingQueue<>();
        Connection connection = Connection.wrap(new ByteArrayOutputStream(),
                new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 16, 16, "PM32"));
        Pm32ModuleSet bus = new Pm32ModuleSet(connection, errors::add, m -> { }, 5, true);
        try {
            bus.reset();
            assertNotNull("the end of the line was not reported", errors.poll(2, TimeUnit.SECONDS));
        } finally {
            bus.close();
        }
    }

    @Test
    public void elementRuleSwitchesItsDrivenOutputsOnAndTheOthersOff() {
        // The rule for RED drives the first output of the chain (address 5) and leaves the second
        // (address 6) off: the driven one is written as OUTPUT_2, the other as OUTPUT_0.
        TrackOption rule = new TrackOption(AccessoryColor.RED, "red", true, ImmutableList.copyOfList(
                Arrays.asList(OutputState.of(0, AccessoryColor.GREEN), OutputState.of(1))));
        AccessoryDefinition rules = (AccessoryDefinition) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { AccessoryDefinition.class }, (p, m, a) -> m.getName().equals("ruleFor") ? rule : null);
        ElementState relay = (ElementState) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ElementState.class }, (p, m, a) -> m.getName().equals("getAccessories") ? rules : null);
        ItemProvider items = (ItemProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ItemProvider.class }, (p, m, a) -> null);
        List<String> set = new ArrayList<>();
        assertTrue(Pm32Dispatch.dispatchOther(BitChain.of(5, AccessoryColor.GREEN, BitChain.of(6, AccessoryColor.GREEN)),
                relay, AccessoryColor.RED, items, (index, output, time) -> set.add(index + "=" + output)));
        assertEquals(Arrays.asList("4=" + Pm32Dispatch.OUTPUT_2, "5=" + Pm32Dispatch.OUTPUT_0), set);
    }
}
