package nl.gallafen.util.queue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.ArrayQueue;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * A single-threaded queue of {@link Task tasks}; priority tasks are handled first.
 */
public final class TaskQueue {

    /** Logger. */
    private static final Logger logger = Logger.getLogger( TaskQueue.class.getName() );

    /** Structure lock. */
    private final ReentrantLock lock;

    /** Condition for new items. */
    private final Condition notEmpty;

    /** Worker thread. */
    private final Thread worker;

    /** High priority queue items. */
    private final ArrayQueue priorityItems;

    /** Normal priority queue items. */
    private final ArrayQueue normalItems;

    /** Is the queue thread started already? */
    private boolean started;

    /** Are we since finished? */
    private boolean finished;

    /** The task consumer. */
    private final Consumer consumer;


    /**
     * Creates a queue.
     * @param name The queue name, also applied to new consuming thread.
     * @param consumer A consumer for the tasks that flow.
     */
    public TaskQueue( String name, Consumer consumer ) {
        // The thread is created here but only started by the first successful add, so an unused
        // queue never runs a worker.
        this.worker = Threads.create( name, Priority.DEFAULT, this::runWorker );
        this.lock = new ReentrantLock();
        this.notEmpty = lock.newCondition();
        // Priority items get a fixed-capacity queue of 4; normal items use a growable one.
        this.priorityItems = ArrayQueue.createFixed( 4 );
        this.normalItems = ArrayQueue.create();
        this.consumer = consumer;
    }

    /**
     * Stops the queue to finish normally; existing items can be executed.
     */
    public void shutdown() {
        lock.lock();
        try {
            // Repeated calls only signal and log once; queued items stay and the worker drains
            // them before take returns null.
            if( !finished ) {
                finished = true;
                notEmpty.signal();
                logger.fine( "Shutting down queue" );
            }
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Stops the queue to finish prematurely; existing items are dropped.
     * @return List of not executed tasks.
     */
    public ImmutableList shutdownNow() {
        // Items are cleared first, so the interrupt only stops the task now running; later takes
        // see finished and return null.
        ImmutableList result = drain();
        if( worker.isAlive() ) {
            worker.interrupt(); // not executed by definition, just stops current
            logger.fine( "Shutting down queue now with interrupt" );
        }
        return result;
    }

    /**
     * Waits until the queue worker stopped.
     * @param millis The maximum number of milliseconds to wait.
     */
    public void awaitTermination( long millis ) {
        if( worker.isAlive() ) {
            try {
                worker.join( millis );
            }
            catch( InterruptedException e ) {
                // Restores the caller's interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Puts the queue in a finished state, prevents new items to be added.
     * @return List of tasks missed (yet unprocessed).
     */
    private ImmutableList drain() {
        // Copy, clear and mark finished happen under one lock, so no add can slip in between the
        // copy and the clear.
        lock.lock();
        try {
            ImmutableList result = collectAll();
            priorityItems.clear();
            normalItems.clear();
            if( !finished ) {
                finished = true;
                // Wakes a worker blocked in take so it sees finished and exits.
                notEmpty.signal();
            }
            return result;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Determines the number of tasks in the queue.
     * @return Total number of queue items.
     */
    public int size() {
        lock.lock();
        try {
            return countItems();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Determines the number of items in the queue.
     * @return Total number of queue items.
     */
    private int countItems() {
        return priorityItems.size() + normalItems.size();
    }

    /**
     * Collects all queued tasks, priority items first.
     * @return The queued tasks.
     */
    private ImmutableList collectAll() {
        // Priority items come first, the same order in which pollNext hands them out.
        return ImmutableList.copyOfSequence( priorityItems ).concat( normalItems );
    }

    /**
     * Add a task to the queue.
     * @param item The item to add.
     * @return False if the queue is finished or the item was absorbed by a queued normal item; {@code true} otherwise.
     */
    public boolean add( Task item ) {

        // add item to the queue
        lock.lock();
        try {
            if( finished ) {
                logger.warning( "Cannot add to queue, because it is finished" );
                return false;
            }

            // A priority task never compares against normal items, and the reverse, so equal tasks
            // of different priority both stay queued.
            if( item.isPriority() ) {
                if( priorityItems.isEmpty() ) // nothing to match against
                    priorityItems.add( item );
                else {
                    // The newest matching priority item is checked; if it does not absorb the new
                    // task, the new task takes its place and position.
                    int idx = priorityItems.lastIndexWhere( (Predicate<Task>) queued -> queued.matches( item ) );
                    if( idx < 0 )
                        priorityItems.add( item );
                    else {
                        Task queued = (Task) priorityItems.get( idx );
                        if( !queued.absorb( item ) ) {
                            priorityItems.set( idx, item );
                            if( logger.isLoggable( Level.CONFIG ) )
                                logger.config( "Replaced in priority queue: " + item );
                        }
                    }
                }
            }
            else if( normalItems.isEmpty() ) // nothing to match against
                normalItems.add( item );
            else {
                // deny if absorbed by a queued item; else add to queue
                Task duplicate = (Task) normalItems.findFirst( (Predicate<Task>) queued -> queued.matches( item ) );
                // A match that does not absorb still lets the new task join the queue, so both
                // run.
                if( duplicate != null && duplicate.absorb( item ) ) {
                    if( logger.isLoggable( Level.CONFIG ) )
                        logger.config( "Already in normal queue: " + item );
                    return false;
                }

                normalItems.add( item );
            }

            // A single signal suffices because exactly one worker waits on this condition.
            if( started )
                notEmpty.signal();
            else {
                started = true; // the worker is started lazily on the first item
                worker.start();
            }
        }
        finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Retrieves and removes an item from the queue.
     * @return The item, or null if no items available.
     */
    private Task pollNext() {
        // Priority items always drain before any normal item is taken.
        Task result = (Task) priorityItems.poll();
        return result != null ? result : (Task) normalItems.poll();
    }

    /**
     * Retrieves and removes an item from the queue, waiting for one if needed.
     * @return The item, or null if finished or interrupted.
     */
    private Task take() {
        lock.lock();
        try {
            for( Task result = pollNext();; result = pollNext() ) {
                // Once finished, remaining items are still returned until both queues are empty;
                // null ends the worker loop.
                if( result != null || finished )
                    return result;

                // await new items or finish
                try {
                    notEmpty.await();
                }
                catch( InterruptedException e ) {
                    logger.finer( worker.getName() + " interrupted" );
                    // await cleared the flag; it is set again so the consumer and any later
                    // blocking call still see the interrupt.
                    worker.interrupt(); // restores the interrupt flag on the worker itself
                    return null;
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Execution loop of worker.
     */
    private void runWorker() {
        for( Task next = take(); next != null; next = take() )
            try { consumer.accept( next ); }
            catch( Throwable e ) {
                logger.severe( "Runtime exception: " + e );
                e.printStackTrace();
            }
        if( logger.isLoggable( Level.FINE ) )
            logger.fine( Thread.currentThread().getName() + " finished" );
    }

    /**
     * Retrieves the content of the queue ascending (first in first checked).
     * @return List of tasks missed (yet unprocessed).
     */
    public ImmutableList snapshot() {
        lock.lock();
        try {
            return collectAll();
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder( 128 );
        out.append( "Queue:" );
        // Works on a copy, so describe runs without holding the queue lock.
        for( Task item : (Iterable<Task>) snapshot() )
            item.describe( out.append( '\n' ) );
        return out.toString();
    }
}
