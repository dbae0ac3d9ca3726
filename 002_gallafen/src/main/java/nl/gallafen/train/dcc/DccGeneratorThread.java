/*
 * Runs a high-priority thread that takes DCC packets from several queues and hands them to the
 * transmitter, pacing each send by the packet's own transport time. Callers fill the queues
 * through enqueue, which picks a queue by packet type. The thread drains them in a fixed order.
 * Sent priority, function and sticky packets feed the refresh and buffer queues, which are polled
 * only when every other queue is empty. enqueue, nextMessage and removeAddress are synchronized on
 * the instance, so caller updates never interleave with the thread's polling.
 */
package nl.gallafen.train.dcc;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.control.AccessoryRefreshQueue;
import nl.gallafen.train.control.Buffer;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.control.PacketQueue;
import nl.gallafen.train.control.PacketSink;
import nl.gallafen.util.Sleeper;
import nl.gallafen.train.dcc2.PacketType;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * DCC message generation thread.
 */
public final class DccGeneratorThread implements PacketSink
{
    private static final Logger LOG = Logger.getLogger(DccGeneratorThread.class.getName());
    /**
     * Pause in milliseconds when not running or when every queue is empty, so the loop does not
     * spin.
     */
    private static final int DELAY_MS = 6;
    private final IoErrorCallback errorHandler;
    // sink for DCC messages
    private final Interface transmitter;
    // queue for sticky messages being sent
    private final Buffer bufferQueue;
    // queue for messages refreshed after the function queue
    private final AccessoryRefreshQueue idleQueue;
    // highest priority queue for speed messages
    private final PacketQueue speedQueue;
    // queue for messages with priority
    private final PacketQueue priorityQueue;
    // queue for sticky messages updating
    private final PacketQueue repeatQueue;
    // queue for function messages
    private final PacketQueue functionQueue;
    private final Thread thread;
    /**
     * Written by setRunning on a caller's thread and read by the generator thread; volatile makes
     * the change visible without locking.
     */
    private volatile boolean running;
    
    public DccGeneratorThread(Interface trans, IoErrorCallback handler)
    {
        errorHandler = handler;
        transmitter = trans;
        bufferQueue = new BoundedBuffer(64, true);
        idleQueue = AccessoryRefreshQueue.create();
        speedQueue = PacketQueue.create();
        priorityQueue = PacketQueue.create();
        repeatQueue = PacketQueue.create();
        functionQueue = PacketQueue.create();
        thread = Threads.create("DCC generator thread", Priority.HIGH, this::runLoop);
    }
    
    private void runLoop()
    {
        // The interrupt flag is checked between packets, so stop takes effect at the next check
        // after the current send and sleep.
        while (!thread.isInterrupted())
            sendNext();
    }
    
    private void sendNext()
    {
        if (running) {
            DccPacket p = nextMessage();
            if (p != null) {
                // the time spent sending is subtracted from the packet timing
                long time = System.nanoTime();
                try {
                    if (!transmitter.send(p))
                        LOG.warning("Generator message could not be queued");
                }
                catch (IOException e) {
                    errorHandler.onIoError(e);
                }
                // Sleeps for the rest of the packet's timing. For a 6000 µs packet whose send took
                // 1,500,000 ns, 6000 - 1500 = 4500 µs remain. An IOException goes to the error
                // handler, and the wait still follows.
                Sleeper.sleepMicros(p.getTiming() - (int)(System.nanoTime() - time) / 1000);
                return;
            }
        }
        Sleeper.sleepMillis(DELAY_MS);
    }
    
    public void start()
    {
        thread.start();
    }

    public void setRunning(boolean activate)
    {
        running = activate;
    }
    
    /*
     * Enqueue the message. Priority is determined by type. This method does
     * not return a status.
     */
    public synchronized void enqueue(DccPacket p)
    {
        PacketType t = p.getType();
        // Checks run in this order, so a type flagged both priority and function goes to the
        // priority queue; a type matching none of the four checks is dropped.
        if (t.isPriority())
            priorityQueue.offer(p);
        else if (t.isFunction())
            functionQueue.offer(p);
        else if (t.isRepeatable()) {
            repeatQueue.offer(p);
            // A non-sticky repeatable is queued once above plus repeatCount - 1 times here; a
            // sticky one is queued only once.
            if (!t.isSticky()) {
                for(int i = 1, n = p.getRepeatCount(); i < n; ++i)
                    repeatQueue.offer(p);
            }
        }
        else if (t.isSpeed()) {
            // Speed packets get repeatCount copies, so a count of 0 queues nothing.
            int repeat = p.getRepeatCount();
            for(int i = 0; i < repeat; ++i)
                speedQueue.offer(p);
        }
    }
    
    /**
     * Order is speed, priority, function, repeat, refresh, then buffer; each later queue is
     * consulted only when all earlier ones are empty.
     */
    private synchronized DccPacket nextMessage()
    {
        // check speed messages
        DccPacket p = (DccPacket)speedQueue.poll();
        if (p != null)
            return p;
        // check priority messages
        p = (DccPacket)priorityQueue.poll();
        if (p != null) {
            bufferQueue.push(p);
            return p;
        }
        p = (DccPacket)functionQueue.poll();
        if (p != null) {
            idleQueue.offer(p);
            return p;
        }
        // check repeated messages
        p = (DccPacket)repeatQueue.poll();
        if (p != null) {
            // Only sticky repeatables go to the buffer, because non-sticky ones already had all
            // their copies queued.
            if (p.getType().isSticky())
                bufferQueue.push(p);
            return p;
        }
        // check accessory refresh
        p = (DccPacket)idleQueue.poll();
        if (p != null)
            return p;
        // values to be repeated
        return (DccPacket)bufferQueue.pop();
    }
    
    public synchronized void removeAddress(int address)
    {
        priorityQueue.removeAddress(address);
        repeatQueue.removeAddress(address);
        bufferQueue.removeAddress(address);
    }

    public void stop()
    {
        thread.interrupt();
    }

    @Override
    public void enqueue(Packet2 packet)
    {
        // A Packet2 that is not a DccPacket throws ClassCastException here.
        enqueue((DccPacket)packet);
    }
}
