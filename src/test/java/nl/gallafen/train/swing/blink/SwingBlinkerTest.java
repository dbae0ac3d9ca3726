package nl.gallafen.train.swing.blink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.gallafen.train.signal.TickListener;

/**
 * The blinker's timer runs only while a listener is registered, and ticks arrive on the Swing
 * event thread.
 */
public class SwingBlinkerTest {

    @Test
    public void ticksReachListenerOnEventThreadUntilRemoved() throws Exception {
        SwingBlinker blinker = new SwingBlinker(() -> { });
        CountDownLatch ticked = new CountDownLatch(2);
        AtomicInteger offThread = new AtomicInteger();
        AtomicInteger count = new AtomicInteger();
        TickListener listener = time -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                offThread.incrementAndGet();
            }
            count.incrementAndGet();
            ticked.countDown();
        };
        try {
            blinker.addTimerListener(listener);
            assertTrue(ticked.await(5, TimeUnit.SECONDS));
            blinker.removeTimerListener(listener);
            // Let a tick already posted to the event thread finish.
            Thread.sleep(300);
            SwingUtilities.invokeAndWait(() -> { });
            int afterRemove = count.get();
            Thread.sleep(400);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(afterRemove, count.get());
            assertEquals(0, offThread.get());
        } finally {
            blinker.dispose();
        }
    }
}
