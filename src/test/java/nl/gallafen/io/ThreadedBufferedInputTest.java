package nl.gallafen.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

import nl.gallafen.train.control.Connection;

/**
 * The buffered input of a station connection: a reader thread that waits in a read for the station
 * ends with the end of data when it is interrupted, as the LocoNet and station clients stop their
 * reader threads, and keeps its interrupt flag; the line itself stays open. A request that waits
 * for the station's answer bytes, as the P50 and serial drivers wait, ends at once too.
 */
public class ThreadedBufferedInputTest {

    @Test
    public void interruptedReadEndsWithEndOfData() throws Exception {
        PipedOutputStream station = new PipedOutputStream();
        Connection connection = Connection.wrap(new ByteArrayOutputStream(),
                new DirectStreamInput(new PipedInputStream(station), 16, 16, "station"));
        ThreadedBufferedInput input = connection.getInputStream();
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        AtomicBoolean stillInterrupted = new AtomicBoolean();
        Thread reader = new Thread(() -> {
            result.set(input.read());
            stillInterrupted.set(Thread.currentThread().isInterrupted());
        }, "reader");
        reader.setDaemon(true);
        try {
            reader.start();
            long end = System.currentTimeMillis() + 2000;
            while (reader.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertEquals("the reader does not wait for data", Thread.State.WAITING, reader.getState());

            reader.interrupt();
            reader.join(2000);
            assertFalse("the interrupted reader did not end", reader.isAlive());
            assertEquals(-1, result.get());
            assertTrue(stillInterrupted.get());
            assertFalse(input.isClosed());
        } finally {
            input.close();
            station.close();
        }
    }

    @Test
    public void interruptedWaitForAnswerEndsAtOnce() throws Exception {
        PipedOutputStream station = new PipedOutputStream();
        Connection connection = Connection.wrap(new ByteArrayOutputStream(),
                new DirectStreamInput(new PipedInputStream(station), 16, 16, "station"));
        ThreadedBufferedInput input = connection.getInputStream();
        AtomicLong waited = new AtomicLong(-1);
        Thread request = new Thread(() -> {
            long start = System.currentTimeMillis();
            input.waitForBytes(3000, 2);
            waited.set(System.currentTimeMillis() - start);
        }, "request");
        request.setDaemon(true);
        try {
            request.start();
            long end = System.currentTimeMillis() + 2000;
            while (request.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            request.interrupt();
            request.join(5000);
            assertTrue("the interrupted wait took " + waited.get() + " ms", waited.get() >= 0 && waited.get() < 1000);
        } finally {
            input.close();
            station.close();
        }
    }

    @Test
    public void chunkLargerThanTheBufferAfterAllIsReadIsKept() throws Exception {
        DirectStreamInput input = new DirectStreamInput(null, 0, 16, "station");
        input.appendData(new byte[10], 0, 10);
        assertEquals(10, input.read(new byte[10], 0, 10));
        byte[] chunk = new byte[20];
        chunk[19] = 7;
        input.appendData(chunk, 0, 20);
        byte[] got = new byte[20];
        assertEquals(20, input.read(got, 0, 20));
        assertEquals(7, got[19]);
    }
}
