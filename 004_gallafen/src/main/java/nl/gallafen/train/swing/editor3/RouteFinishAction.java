/*
 * Swing action that calls stopRoute(false) on the owner's current locomotive, skipping a null
 * locomotive; RouteStopAction differs only by passing true.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

@SuppressWarnings("serial")
class RouteFinishAction extends AbstractAction {
  final LocomotiveKeyMenu owner;
  RouteFinishAction(LocomotiveKeyMenu owner, String key) {
    super(key);
    this.owner = owner;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    Locomotive2 locomotive = owner.getLocomotive();
    if (locomotive != null) {
      locomotive.stopRoute(false);
    }
  }
}
