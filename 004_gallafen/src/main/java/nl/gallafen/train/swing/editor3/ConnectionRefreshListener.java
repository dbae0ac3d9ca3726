/*
 * When the count chooser changes, applies its value as the panel's slot count, which resizes the
 * model and restores the selected row.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class ConnectionRefreshListener extends EditorListenerAdapter {
  final TransferConnectionsPanel owner;

  ConnectionRefreshListener(TransferConnectionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(Editor e) {
    owner.setCountFromField();
  }
}
