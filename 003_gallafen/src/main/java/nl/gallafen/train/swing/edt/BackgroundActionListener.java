/*
 * Runs a fixed task on a new daemon thread for each action event, so long work stays off the Swing
 * event thread.
 */
package nl.gallafen.train.swing.edt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.util.concurrent.Threads;

public final class BackgroundActionListener implements ActionListener
{
   private final int priority;
   private final Runnable task;
   public BackgroundActionListener(Runnable task)
   {
      this(Thread.NORM_PRIORITY, task);
   }

   /**
    * 
    * @param priority
    *           NORM_PRIORITY is 5
    * @param task
    *           task to run when action event is received
    */
   public BackgroundActionListener(int priority, Runnable task)
   {
      this.priority = priority;
      this.task = task;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      Thread t = Threads.create("Background action", task);
      // setPriority rejects values outside 1 to 10 with IllegalArgumentException, which surfaces
      // here at event time and not in the constructor.
      t.setPriority(priority);
      // As a daemon thread, an unfinished task does not keep the JVM alive.
      t.setDaemon(true);
      t.start();
   }

}
