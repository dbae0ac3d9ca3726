package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A queued task that fails still ends, so waiting for the queues to drain returns.
 */
public class QueueTaskTest {

    @Test(timeout = 5000)
    public void failingTaskLowersActiveCount() {
        QueueGroup group = new QueueGroup("test", 1);
        TaskQueue queue = group.getQueue(0);
        new QueueTask(queue) {
            @Override
            public void execute() {
                throw new IllegalStateException("no answer");
            }
        }.submit();

        group.waitUntilEmpty();

        assertEquals(0, queue.getActiveCount());
        queue.shutdown();
    }
}
