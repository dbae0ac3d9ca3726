package nl.gallafen.swing;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.Set;

import nl.gallafen.app.AboutInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.common.Status;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;

/**
 * The application as its panels and dialogs see it: messages to the user, the stored settings and
 * preferences, and the project and locomotive the user works on.
 */
public interface UserInterface {

  /** Shows a message to the user. */
  void showInfo(String message);

  void showWarning(String message);

  /** Shows the message built from the pattern and its arguments. */
  void showFormatted(MessageFormat message, Object... data);

  void showError(Exception e);

  /**
   * Asks a yes/no question; question and title are message keys.
   *
   * @param selectOK whether a cancel button is offered as well
   */
  DialogResult confirm(Component parent, String question, String title, boolean selectOK);

  /** Shows the status in the status bar of the main window. */
  void showStatus(Status status);

  /** Applies changed preferences to the running application. */
  void applySettings(ConfigElement prefs);

  /** The settings element under the key; when canBeNull is false a missing one is created. */
  ConfigElement getSettings(String key, boolean canBeNull);

  /** The preferences element under the key; an empty key gives all preferences. */
  ConfigElement getPreferences(String key);

  /** The name, version and licence of the running application. */
  AboutInfo getVersionInfo();

  /** Loads the project from the file, off the event thread. */
  void loadProject(ProjectFile fileEntry);

  void saveProject(ProjectFile fileEntry);

  /** True while a project is being loaded. */
  boolean isBusy();

  void importFile(File file);

  void setTrains(Set layout);

  /** The locomotive selected in the main window. */
  Locomotive2 getLayout2();

  void setLayout(Locomotive2 item);

  void setItem(LayoutCar item);
}
