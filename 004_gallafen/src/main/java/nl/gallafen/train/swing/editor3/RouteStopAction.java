/*
 * Swing action that calls stopRoute(true) on the owner's current locomotive, skipping a null one;
 * the flag is the only difference from RouteFinishAction.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

@SuppressWarnings("serial")
class RouteStopAction extends AbstractAction {
  final LocomotiveKeyMenu owner;
  RouteStopAction(LocomotiveKeyMenu owner, String key) {
    super(key);
    this.owner = owner;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    Locomotive2 locomotive = owner.getLocomotive();
    if (locomotive != null) {
      locomotive.stopRoute(true);
    }
  }
}
