package nl.gallafen.train.control;

import java.util.TimerTask;

/*
 * Allow 'Runnable' tasks to throw Exceptions and not stop rescheduling.
 */
class SchedulerTask extends TimerTask {
    final TaskScheduler  scheduler;
    final Runnable runnable;

    SchedulerTask(final TaskScheduler scheduler, final Runnable runnable) {
        this.scheduler = scheduler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        scheduler.runSafely(runnable);
    }
}
