/*
 * Reacts to a change of the connection count chooser by having the owning panel read the chooser's
 * value and resize its connection table to it.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class ConnectionFlagListener extends EditorListenerAdapter {
  final TurntableConnectionsPanel owner;

  ConnectionFlagListener(TurntableConnectionsPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onChanged(Editor editor) {
    owner.syncConnectionCount();
  }
}
