package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

/**
 * Lowers the current locomotive's speed by one step; does nothing when no locomotive is set.
 */
@SuppressWarnings("serial")
class SpeedDownAction extends AbstractAction {
  final LocomotiveKeyMenu owner;
  SpeedDownAction(LocomotiveKeyMenu owner, String key) {
    super(key);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Locomotive2 locomotive = owner.getLocomotive();
    if (locomotive != null) {
      owner.speedDown(locomotive);
    }
  }
}
