/*
 * Relays a connection model change to the panel's own listeners first, then redraws the panel's
 * icon from the updated connections.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ConnectionChangeListener implements ChangeListener {
  final TransferConnectionsPanel owner;

  ConnectionChangeListener(TransferConnectionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    owner.fireStateChanged();
    owner.refreshAll();
  }
}
