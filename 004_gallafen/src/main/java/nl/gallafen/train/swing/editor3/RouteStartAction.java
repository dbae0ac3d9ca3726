/*
 * Swing action that calls startRoute(true) on the owner's current locomotive and does nothing when
 * getLocomotive returns null; the key string becomes the name.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

@SuppressWarnings("serial")
class RouteStartAction extends AbstractAction {
  final LocomotiveKeyMenu owner;
  RouteStartAction(LocomotiveKeyMenu owner, String key) {
    super(key);
    this.owner = owner;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    Locomotive2 locomotive = owner.getLocomotive();
    if (locomotive != null) {
      locomotive.startRoute(true);
    }
  }
}
