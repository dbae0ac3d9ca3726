/*
 * Refreshes the diagram panel's overview each time the listened component is resized, so the
 * overview follows the new size.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener4 extends ComponentAdapter {
  final DiagramPanel owner;

  ResizeListener4(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    owner.refreshOverview();
  }
}
