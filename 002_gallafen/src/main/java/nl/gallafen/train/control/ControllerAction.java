package nl.gallafen.train.control;

import java.io.IOException;

/**
 * A named operation run on one controller; a failure goes to onError with that controller.
 */
public abstract class ControllerAction {
  private final String name;

  protected ControllerAction(String name) {
    this.name = name;
  }

  /**
   * The name also names the thread pool the action runs on.
   */
  public String getName() {
    return name;
  }

  public abstract void apply(Controller controller) throws IOException;

  public abstract void onError(IOException error, Controller controller);
}
