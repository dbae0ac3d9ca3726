/*
 * Restyles the panel's icon for the newly selected table row whenever the selection changes,
 * unless the panel is not listening at that moment.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ConnectionSelectionListener implements ListSelectionListener {
  final TransferConnectionsPanel owner;

  ConnectionSelectionListener(TransferConnectionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent lse) {
    if (owner.isListening()) {
      owner.updateDisplay();
    }
  }
}
