package nl.gallafen.train.loconet;

import static org.junit.Assert.assertEquals;
import java.io.*;
import org.junit.Test;
import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.connection.Opcode;
import nl.gallafen.train.control.Connection;

/**
 * An acknowledged LocoNet request takes the LONG_ACK (0xB4) that answers its own opcode: a
 * LONG_ACK of another device's request on the same LocoNet that comes first is not its answer.
 */
public class AckMatchTest {

    @Test
    public void ackOfAnotherOpcodeIsNotTheAnswer() throws Exception {
        PipedInputStream fromProgram = new PipedInputStream(256);
        PipedOutputStream toProgram = new PipedOutputStream();
        Connection line = Connection.wrap(new PipedOutputStream(fromProgram),
                new DirectStreamInput(new PipedInputStream(toProgram, 256), 16, 64, "LocoNet"));
        Thread station = new Thread(() -> {
            try {
                new DataInputStream(fromProgram).readFully(new byte[4]);
                // LONG_ACK of WR_SL_DATA (0x6F), then LONG_ACK of SW_ACK (0x3D), both 0x7F.
                toProgram.write(new byte[] { (byte) 0xB4, 0x6F, 0x7F, 0x5B, (byte) 0xB4, 0x3D, 0x7F, 0x09 });
                toProgram.flush();
                Thread.sleep(1500);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        station.setDaemon(true);
        station.start();
        LocoNetConnection connection = LocoNetConnection.open(line, e -> { }, m -> { }, 0);
        try {
            connection.start();
            assertEquals(0x7F, connection.requestAck(LocoNetMessage.create(Opcode.SW_ACK, 0x05, 0x30)));
        } finally {
            connection.close();
        }
    }
}
