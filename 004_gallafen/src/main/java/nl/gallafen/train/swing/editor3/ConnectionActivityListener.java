/*
 * Forwards edits of the step delay and programmed settings to the owning panel as a state change,
 * but only while the owner reports that it is notifying.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class ConnectionActivityListener extends EditorListenerAdapter {
  final TurntableConnectionsPanel owner;

  ConnectionActivityListener(TurntableConnectionsPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onChanged(Editor editor) {
    if (owner.isNotifying()) {
      owner.fireStateChanged();
    }
  }
}
