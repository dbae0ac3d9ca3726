package nl.gallafen.swing;

import javax.swing.JComponent;

import nl.gallafen.swing.form.ComponentProvider;

/**
 * Controller of one panel of the user interface. It hands over the panel's component and shows
 * messages to the user through the application's user interface.
 */
public abstract class BaseController implements ComponentProvider {

  private final UserInterface userInterface;

  protected BaseController(UserInterface userInterface) {
    this.userInterface = userInterface;
  }

  public abstract JComponent getComponent();

  /** Called when the user leaves the panel; does nothing unless a subclass needs it. */
  public void onDeactivate() {
  }

  /** Shows the message to the user through the user interface. */
  protected void showMessage(String message) {
    userInterface.showInfo(message);
  }
}
