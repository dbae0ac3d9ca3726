/*
 * Holds one percentage and message so that a report from a background thread can run later on the
 * EDT against its owner panel.
 */
package nl.gallafen.swing;

class ProgressUpdate implements Runnable {

  final int percentage;
  final String message;
  final ProgressPanel owner;

  ProgressUpdate(ProgressPanel owner, int percentage, String message) {
    this.owner = owner;
    this.percentage = percentage;
    this.message = message;
  }

  @Override
  public void run() {
    this.owner.update(this.percentage, this.message);
  }
}
