package nl.gallafen.train.control4;

import java.io.IOException;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerAction;

/**
 * Asks one interface to take the given state (GO, STOP, OFFLINE); the interface list carries the
 * request out.
 */
class StatusTask extends ControllerAction {
  private final AbstractController owner;
  private final ControlAction state;

  StatusTask(AbstractController owner, String name, ControlAction state) {
    super(name);
    this.owner = owner;
    this.state = state;
  }

  @Override
  public void apply(Controller controller) {
    controller.setConfig(state);
  }

  @Override
  public void onError(IOException error, Controller controller) {
    owner.reportError(getName() + " " + state.name() + " '" + controller.getName() + "': "
        + error.getLocalizedMessage());
  }
}
