/*
 * Resets the diagram panel's overview side when run.
 */
package nl.gallafen.train.swing.editor3;

class UpdateRunnable implements Runnable {
  final DiagramPanel owner;

  UpdateRunnable(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.resetOverviewSide();
  }
}
