package nl.gallafen.train.loconet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.util.FlagSet;

/**
 * A LocoNet switch request: OPC_SW_REQ with the zero based address in 11 bits (low 7 in the
 * first data byte, high 4 in the second), output on 0x10 and direction 0x20 in the second data
 * byte, set for closed and clear for thrown, and the checksum that makes the XOR of all bytes 0xFF.
 */
public class SwitchRequestTest {

    @Test
    public void directionBitIsClearForThrownAndSetForClosed() throws IOException {
        // The LocoNet line returns every frame as its echo, which the controller waits for.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        PipedInputStream line = new PipedInputStream(256);
        PipedOutputStream echo = new PipedOutputStream(line);
        OutputStream port = new OutputStream() {
            @Override public void write(int b) throws IOException { written.write(b); echo.write(b); }
            @Override public void flush() throws IOException { echo.flush(); }
        };
        DecoderSettings settings = new DecoderSettings((CommandStationContext) StationStreams.station(CommandStationContext.class, FlagSet.noneOf(ControlType.class), () -> null), true);
        LocoNetController controller = settings.newHandler(Connection.wrap(port, new DirectStreamInput(line, 16, 64, "LocoNet")));
        try {
            controller.loadAccessories();
            written.reset();
            // Address 2000 is 0x7CF zero based: 0x4F in the first data byte and 0x0F in the low
            // bits of the second; the first data byte has bit 3 set, as an opcode with a reply has.
            assertEquals(CommandResult.SUCCEEDED, controller.sendCommand(
                    controller.buildCommand(Address.of(2000, AccessoryColor.RED), 0, null), true));
            assertEquals(CommandResult.SUCCEEDED, controller.sendCommand(
                    controller.buildCommand(Address.of(2000, AccessoryColor.GREEN), 0, null), true));
            assertArrayEquals(new byte[] {
                    (byte) 0xB0, 0x4F, 0x1F, 0x1F, // thrown: on, direction clear
                    (byte) 0xB0, 0x4F, 0x3F, 0x3F  // closed: on, direction set
            }, written.toByteArray());
        } finally {
            controller.onInit();
            echo.close();
        }
    }

    @Test
    public void switchStateRequestCarriesTheZeroBasedAddress() throws IOException {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        PipedInputStream line = new PipedInputStream(256);
        PipedOutputStream echo = new PipedOutputStream(line);
        OutputStream port = new OutputStream() {
            @Override public void write(int b) throws IOException { written.write(b); echo.write(b); }
            @Override public void flush() throws IOException { echo.flush(); }
        };
        DecoderSettings settings = new DecoderSettings((CommandStationContext) StationStreams.station(CommandStationContext.class, FlagSet.noneOf(ControlType.class), () -> null), true);
        LocoNetController controller = settings.newHandler(Connection.wrap(port, new DirectStreamInput(line, 16, 64, "LocoNet")));
        try {
            TrainSettings turnout = new TrainSimulation().getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
            turnout.setAddress(Address3.of(2000));
            controller.getAccessory(turnout);
            // OPC_SW_STATE asks for switch 2000 as 0x7CF zero based, like the switch request.
            byte[] frame = written.toByteArray();
            assertArrayEquals(new byte[] { (byte) 0xBC, 0x4F, 0x0F }, Arrays.copyOf(frame, 3));
        } finally {
            controller.onInit();
            echo.close();
        }
    }
}
