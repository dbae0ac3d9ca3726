/*
 * Handles a change of the connection table model by firing the panel's own state change and then
 * redrawing the diagram from the new connections.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TableChangeListener implements ChangeListener {
  final TurntableConnectionsPanel owner;

  TableChangeListener(TurntableConnectionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.fireStateChanged();
    owner.refreshDiagram();
  }
}
