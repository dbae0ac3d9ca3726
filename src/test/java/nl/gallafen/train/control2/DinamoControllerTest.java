package nl.gallafen.train.control2;

import static org.junit.Assert.assertTrue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.dinamo.Message;
import nl.gallafen.train.model.*;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

/**
 * A Dinamo station that reports protocol version 3.2 gets a DCC loc's function F30 as one long
 * command of type 0x15 (on) with the function number: 0x2a and 0x1e after the block bytes, then
 * the address.
 */
public class DinamoControllerTest {

    /** A DCC loc at address 3 with F30 defined and on; everything else empty. */
    private static Object stub(Class<?>... types) {
        return Proxy.newProxyInstance(DinamoControllerTest.class.getClassLoader(), types, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getSpecifics": return Specifics.EMPTY;
                case "getControlTypes": return FlagSet.noneOf(ControlType.class);
                case "getOptions": return FlagSet.noneOf(InterfaceStartup.class);
                case "getProtocol": return ProtocolType.DCC;
                case "getAddressValue": return 3;
                case "getMaxAddress": return 9999;
                case "getDirection": return Direction2.FORWARD;
                case "getFunctionGroup": return BitMask.of(1L << 30);
                case "getSoundGroup": {
                    Channel[] channels = new Channel[31];
                    channels[30] = Channel.EMPTY;
                    return SparseTable.of(channels);
                }
                default: return r == ImmutableList.class ? ImmutableList.empty() : r == boolean.class ? Boolean.FALSE
                        : r == int.class ? Integer.valueOf(0) : r.isInterface() ? stub(r) : null;
            }
        });
    }

    @Test
    public void functionAboveF28GoesOutOnceTheStationReportsItsVersion() throws Exception {
        // The station answers each request with an empty message (status 0x08, checksum 0x78).
        BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void flush() {
                answers.add(0x08);
                answers.add(0x78);
            }
        };
        DirectStreamInput in = new DirectStreamInput(new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    return answers.take();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                b[off] = (byte) read();
                return 1;
            }
        }, 64, 16, "test input");
        DecoderConfig config = new DecoderConfig((CommandStationContext) stub(CommandStationContext.class), Grouping.NORMAL);
        DinamoController station = (DinamoController) config.createState(Connection.wrap(out, in));
        station.loadAccessories();
        // Version 3.2: major byte 3 << 3 | 2, minor byte 0.
        station.handleMessage(Message.create(false, false, false, 1, 2, 0x1a, 0));
        station.sendLocState((WagonDetails) stub(WagonDetails.class), TrackSide.NONE, 1, false);
        Thread.sleep(500);
        station.onStop();

        byte[] sent = out.toByteArray();
        boolean found = false;
        for (int i = 0; i + 2 < sent.length; i++) {
            found |= sent[i] == (byte) 0xaa && sent[i + 1] == (byte) 0x9e && sent[i + 2] == (byte) 0x83;
        }
        assertTrue("F30 on for address 3 was not sent", found);
    }
}
