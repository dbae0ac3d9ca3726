package nl.gallafen.train.control4;

import java.io.IOException;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerAction;

/**
 * Asks one interface to start its connection; the interface list carries the request out.
 */
class ConnectTask extends ControllerAction {
  private final AbstractController owner;

  ConnectTask(AbstractController owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void apply(Controller controller) {
    controller.setConfig(ControlAction.CONNECT);
  }

  @Override
  public void onError(IOException error, Controller controller) {
    owner.reportError(getName() + " '" + controller.getName() + "': " + error.getLocalizedMessage());
  }
}
