package nl.gallafen.train.accessory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Schedulers;

/**
 * A task that runs periodically.
 */
public final class PeriodicTask
{
    private static final Logger LOG = Logger.getLogger( PeriodicTask.class.getName() );

    private final ScheduledExecutorService executor;

    private final Runnable task;


    /**
     * Constructor.
     *
     * @param name     thread name
     * @param runnable indicate periodic runnable to run.
     */
    public PeriodicTask( final String name, final Runnable runnable )
    {
        this( name, Priority.DEFAULT, runnable );
    }


    /**
     * Constructor.
     *
     * @param name     thread name
     * @param prio     thread priority
     * @param runnable indicate periodic runnable to run.
     */
    public PeriodicTask( final String name, final Priority prio,
                         final Runnable runnable )
    {
        // One thread per task, so runs never overlap and each run waits until the previous one
        // ends.
        executor = Schedulers.singleThread( name, prio );
        task = runnable;
    }


    /**
     * Start the task.
     *
     * @param delayMillis milliseconds
     */
    public void start( final int delayMillis )
    {
        startWithDelay( 0, delayMillis );
    }


    /**
     * Start the task with initial delay.
     *
     * @param initialDelayMillis milliseconds
     * @param delayMillis        milliseconds
     */
    public void startWithDelay( final int initialDelayMillis,
                                final int delayMillis )
    {
        // A null task makes start a no-op, while scheduleTask still works.
        if ( task != null )
        {
            executor.scheduleWithFixedDelay( this::runTask, initialDelayMillis,
                                             delayMillis, TimeUnit.MILLISECONDS );
        }
    }


    /**
     * Schedule the given runnable periodically.
     *
     * @param delayMillis milliseconds.
     * @param runnable    to run.
     */
    public void scheduleTask( final int delayMillis, final Runnable runnable )
    {
        // Unlike start, the runnable is not wrapped; an exception thrown by it silently cancels
        // every later run.
        executor.scheduleWithFixedDelay( runnable, 0, delayMillis,
                                         TimeUnit.MILLISECONDS );
    }


    /**
     * Handle task.
     */
    private void runTask()
    {
        try
        {
            task.run();
        }
        catch ( final Throwable throwable )
        {
            LOG.severe( "Runtime exception: " + throwable );
            throwable.printStackTrace();
        }
    }


    /**
     * Test for shutdown state.
     *
     * @return shutdown state.
     */
    public boolean isShutdown()
    {
        return executor.isShutdown();
    }


    /**
     * Shutdown executor.
     */
    public void shutdownNow()
    {
        if ( !executor.isShutdown() )
        {
            executor.shutdownNow();
        }
    }


    /**
     * Shutdown executor gracefully.
     *
     * @param milliSeconds wait time in milliseconds.
     */
    public void shutdownGracefully( final int milliSeconds )
    {
        if ( !executor.isShutdown() )
        {
            executor.shutdown();

            try
            {
                // Waits up to the given time for running work, then interrupts whatever is left.
                if ( !executor.awaitTermination( milliSeconds, TimeUnit.MILLISECONDS ) )
                {
                    executor.shutdownNow();
                }
            }
            catch ( final InterruptedException e )
            {
                executor.shutdownNow();

                // The interrupt flag is restored after forcing the shutdown.
                Thread.currentThread().interrupt();
            }
        }
    }
}
