/*
 * Swing action that clears the blocks of the owner's current locomotive and does nothing when
 * there is none; the key string becomes the action's name.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

@SuppressWarnings("serial")
class ReleaseAction extends AbstractAction {
  final LocomotiveKeyMenu owner;
  ReleaseAction(LocomotiveKeyMenu owner, String key) {
    super(key);
    this.owner = owner;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    Locomotive2 locomotive = owner.getLocomotive();
    if (locomotive != null) {
      locomotive.clearBlocks();
    }
  }
}
