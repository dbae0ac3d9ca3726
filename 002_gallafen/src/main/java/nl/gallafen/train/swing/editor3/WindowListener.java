/*
 * Keeps a WindowListPanel in step with the device registry: a started controller gets one window
 * added and the content refreshed, while an ended controller or a closed registry rebuilds all
 * windows from the registry's current controllers.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.swing.listeners.EdtStreamFlowListenerBase;

class WindowListener extends EdtStreamFlowListenerBase {

  final WindowListPanel owner;

  WindowListener(WindowListPanel owner) {
    this.owner = owner;
  }

  @Override
  public void handleStart(DeviceRegistry controlCollection, Controller newController) {
    owner.addWindow(newController);
    // addWindow does not refresh the content itself, so the refresh follows it here.
    owner.refreshContent();
  }

  @Override
  public void handleEnd(DeviceRegistry controlCollection, Controller oldController) {
    owner.setWindows(controlCollection.getControllers());
  }

  @Override
  public void handleClose(DeviceRegistry controlCollection) {
    owner.setWindows(controlCollection.getControllers());
  }
}
