/*
 * Runs an int-keyed action once after a fixed delay, keeping at most one pending future per key.
 * Scheduling a key again replaces and cancels the earlier future, so a burst of calls yields one
 * run. For example, with a 200 ms delay, schedule(5) at 0 ms and again at 100 ms cancels the first
 * and runs the action for 5 at about 300 ms. The map is guarded by the synchronized helpers, while
 * cancels happen outside the lock.
 */
package nl.gallafen.train.accessory;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.function.IntConsumer;

import nl.gallafen.train.model.Scheduler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class DelayedTaskRegistry
{
    private final Map futures;

    private final Scheduler scheduler;

    private final int delayMillis;

    private final IntConsumer action;


    public DelayedTaskRegistry( final Scheduler scheduler, final int milliSeconds,
                                final IntConsumer action )
    {
        futures = MapFactory.newHashMap();
        this.scheduler = scheduler;
        delayMillis = milliSeconds;
        this.action = action;
    }


    private synchronized ImmutableList drainFutures()
    {
        final ImmutableList futs = ImmutableList.ofValues( futures );
        futures.clear();
        return futs;
    }


    private synchronized Future removeFuture( final int key )
    {
        return (Future) futures.remove( Integer.valueOf( key ) );
    }


    private synchronized void removeOwnFuture( final int key, final Future[] self )
    {
        // Removes the entry only while it still maps to this run's future, so a newer future for
        // the key survives.
        futures.remove( Integer.valueOf( key ), self[0] );
    }


    private synchronized Future scheduleAction( final int key )
    {
        // The task needs its own future, which exists only after scheduleOnce returns, so self
        // holds it. removeOwnFuture also locks this object, so the task cannot read self before it
        // is filled in.
        final Future[] self = new Future[1];
        final ScheduledFuture future = scheduler.scheduleOnce( () ->
                                                           {
                                                               removeOwnFuture( key, self );
                                                               runAction( key );
                                                           },
                                                           delayMillis );
        self[0] = future;
        return (Future) futures.put( key, future );
    }


    public void cancelAll()
    {
        drainFutures().forEach( ( ( fut ) -> ( (Future) fut ).cancel( false ) ) );
    }


    public void cancel( final int key )
    {
        final Future future = removeFuture( key );
        if ( future != null )
        {
            future.cancel( false );
        }
    }


    public void schedule( final int key )
    {
        final Future future = scheduleAction( key );
        if ( future != null )
        {
            future.cancel( false );
        }
    }


    private void runAction( final int key )
    {
        // The run's own entry is removed before the action, so the action can schedule the same
        // key again without its new future being dropped.
        action.accept( key );
    }
}
