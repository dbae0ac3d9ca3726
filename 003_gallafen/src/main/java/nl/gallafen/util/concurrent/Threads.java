/*
 * Static helpers that create threads, optionally start them and name them, plus a sleep that keeps
 * interrupts.
 */
package nl.gallafen.util.concurrent;

import java.util.concurrent.ThreadFactory;

public final class Threads {

    private static final ThreadFactory factory = r -> new Thread(r);
    
    public static Thread create(final String name, final Priority priority, Runnable task) {
         Thread worker = new Thread(task, name);
         // priority must be non-null, since its value is read directly.
         worker.setPriority(priority.getValue());
         return worker;
    }

    public static Thread create(final String name, final Runnable task) {
         // The factory creates a thread with the default name, which is then replaced.
         Thread worker = factory.newThread(task);
         worker.setName(name);
         return worker;
    }
    
    public static Thread start(final String name, final Runnable task) {
         final Thread worker = create(name, task);
         // The thread is started before it is returned, so the caller never receives an unstarted
         // thread.
         worker.start();
         return worker;
    }
    
    /**
     * Sleeps the current thread; an interrupt ends the sleep early and is kept
     * as the thread's interrupt status.
     */
    public static void sleep(final long millis) {
         try {
              Thread.sleep(millis);
         } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
         }
    }

    private Threads() {
    }
}
