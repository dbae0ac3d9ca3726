/*
 * Relays the track diagram after its scroll pane is resized, by asking the owning pane to update
 * the track panel's layout.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdapter extends ComponentAdapter {

  final TrackDiagramPane owner;

  ResizeAdapter(TrackDiagramPane owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    owner.repaintTrack();
  }

}
