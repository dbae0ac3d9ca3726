package nl.gallafen.swing;

import nl.gallafen.common.Reporter;

/**
 * Implementation of {@link Reporter} that updates a {@link ProgressPanel}.
 *
 */
class ProgressCallback implements Reporter {

  final ProgressPanel progress;

  ProgressCallback(ProgressPanel progress) {
    this.progress = progress;
  }

  @Override
  public void report(int percentage, String message) {
    // Safe to call from any thread; the panel passes the update to the event dispatch thread.
    this.progress.setProgress(percentage, message);
  }
}
