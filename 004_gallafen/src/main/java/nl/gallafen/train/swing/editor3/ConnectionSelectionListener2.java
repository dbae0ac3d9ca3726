/*
 * Keeps the turntable diagram in step with the connection table: when the selected row changes and
 * the owner is notifying, the diagram is restyled.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ConnectionSelectionListener2 implements ListSelectionListener {
  final TurntableConnectionsPanel owner;

  ConnectionSelectionListener2(TurntableConnectionsPanel owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent evt) {
    if (owner.isNotifying()) {
      owner.updateDiagram();
    }
  }
}
