package nl.gallafen.util;

import java.util.logging.Logger;

/**
 * Reports the progress of finished actions to the log.
 */
public final
class StatusReporter {

  private static final Logger LOG = Logger.getLogger(StatusReporter.class.getName());

  private StatusReporter() {
  }

  /**
   * Reports the progress an action finished with.
   */
  public static void report(int progress) {
    LOG.fine(() -> "Action finished with progress " + progress);
  }
}
