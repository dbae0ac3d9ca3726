/*
 * Adapts SwitchboardPanel to RouteBinding: accepts asks the panel to switch to another board tab
 * that contains the key and reports whether it did, while the two model getters forward to the
 * main frame's primary and secondary controllers.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.view.TileModel;
import nl.gallafen.train.swing.blink.TileHandler;
import nl.gallafen.train.swing.listeners.RouteBinding;

class SwitchboardHost implements RouteBinding {
  final MainFrame controller;
  final SwitchboardPanel switchboard;

  SwitchboardHost(final SwitchboardPanel switchboard, final MainFrame controller) {
    this.switchboard = switchboard;
    this.controller = controller;
  }

  @Override
  public boolean accepts(final TrackKey address) {
    return switchboard.activateTabFor(address);
  }

  @Override
  public TileModel getFirstModel() {
    return controller.getPrimaryController();
  }

  @Override
  public TileHandler getSecondModel() {
    return controller.getSecondaryController();
  }
}
