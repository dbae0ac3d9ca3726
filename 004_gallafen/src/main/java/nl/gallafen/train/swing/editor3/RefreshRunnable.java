/*
 * Refreshes the diagram panel's track view when run, fetching that view from the panel at run
 * time.
 */
package nl.gallafen.train.swing.editor3;

class RefreshRunnable implements Runnable {
  final DiagramPanel owner;

  RefreshRunnable(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.getTrackView().refresh();
  }
}
