package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base class for actions that run themselves in a new daemon thread with a
 * given priority each time an action event is received.
 *
 * @see Runnable
 */

public abstract class PriorityDaemonRunnable
    implements ActionListener, Runnable
{ //class


   /**
    * The priority of the thread to be assigned during execution
    * of the task.
    *
    * @see Thread#getPriority
    */
    private final int priority;


   /** Creates a new PriorityDaemonRunnable object that runs with the normal
    *  priority.
    *
    * @see #PriorityDaemonRunnable(int)
    * @see Thread#NORM_PRIORITY
    */
   public PriorityDaemonRunnable()
   {
      // Thread.NORM_PRIORITY is 5, within the valid range of 1 to 10.
      this(Thread.NORM_PRIORITY);
   }


   /** Creates a new PriorityDaemonRunnable object with the specified daemon task priority.
    *
    * @param priority the priority of the thread running the daemon task.
    *
    * @see Thread#getPriority()
    * @see Thread#setPriority(int)
    */
   public PriorityDaemonRunnable(int priority)
   { //constructor
      // The priority is not checked here; a value outside 1 to 10 fails only later, in setPriority
      // inside actionPerformed.
      super();

      // store the priority for the task
      this.priority = priority;
   } //constructor


   /** Starts a new daemon thread with the stored priority that calls
    *  {@link #run()}.
    *
    * @param event the event activating this daemon's actionPerformed() method.
    *
    * @see #run()
    * @see Thread#start()
    * @see Thread#setPriority(int)
    * @see Thread#setDaemon(boolean)
    */
   public final void actionPerformed(ActionEvent event)
   { //method
      // Each event starts a new thread on this same instance, so run() can execute several times
      // at once and must tolerate that.
      Thread task = new Thread(this);
      // setPriority throws IllegalArgumentException when the value is outside 1 to 10, and this
      // happens on the thread delivering the event.
      task.setPriority(this.priority);
      // setDaemon must be called before start(); as a daemon, the thread does not keep the JVM
      // alive once the other threads have ended.
      task.setDaemon(true);
      task.start();
   } //method

} //class
