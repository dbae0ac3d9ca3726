package nl.gallafen.swing;

import javax.swing.SwingUtilities;

/** Runs work on the Swing event dispatch thread. */
public final class SwingDispatcher {

  /** Runs the task now when called on the event thread, else queues it there. */
  public static void runOnEventThread(Runnable task) {
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    } else {
      SwingUtilities.invokeLater(task);
    }
  }

  private SwingDispatcher() {
    // Cannot instantiate
  }
}
