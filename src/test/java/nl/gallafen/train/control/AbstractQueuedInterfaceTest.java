package nl.gallafen.train.control;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.train.control4.Interfaces;
import nl.gallafen.train.control4.TrainSimulation;
import nl.gallafen.util.queue.Task;

/**
 * An interface added to a layout runs the messages queued on it afterwards.
 */
public class AbstractQueuedInterfaceTest {

    @Test
    public void addedInterfaceRunsMessagesQueuedAfterItsStart() throws InterruptedException {
        Interfaces interfaces = (Interfaces) new TrainSimulation().getDeviceRegistry();
        Controller station = interfaces.createTrain("CS2", "", ControllerType.CS2, true);
        interfaces.addInterface(station);
        CountDownLatch applied = new CountDownLatch(1);

        ((BaseInterface) station).enqueue(new QueuedMessage() {
            @Override
            public void apply(ControllerListener context) {
                applied.countDown();
            }

            @Override
            public boolean matches(Task other) {
                return other == this;
            }

            @Override
            public boolean absorb(Task other) {
                return false;
            }

            @Override
            public void describe(StringBuilder addTo) {
                addTo.append("count down");
            }
        });

        assertTrue(applied.await(2, TimeUnit.SECONDS));
        station.dispose();
    }
}
