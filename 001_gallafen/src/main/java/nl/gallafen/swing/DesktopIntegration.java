/*
 * Connects the application to the operating system's desktop services. The constructor sets
 * platform-specific options. setApplicationControl stores the ApplicationControl and registers
 * this object for each desktop request the platform supports. Every registered callback (about,
 * preferences, open files, quit) forwards to that stored control, so the control must be set
 * before any request arrives. setSleepAllowed works apart from these handlers: on macOS it writes
 * a user default through an external command, provided a control with a bundle id is present.
 */
package nl.gallafen.swing;

import java.awt.Desktop;
import java.awt.Taskbar;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.desktop.QuitStrategy;
import java.io.File;
import java.io.IOException;
import java.util.List;

import nl.gallafen.util.PlatformInfo;

/**
 * Desktop integration through the {@link Desktop} and {@link Taskbar} APIs,
 * such as the about, preferences, quit and "open document" requests.
 */
public final class DesktopIntegration extends AppWindowBase implements AboutHandler, OpenFilesHandler,
        PreferencesHandler, QuitHandler {

  /**
   * Volatile so that a value set on one thread is visible to the callbacks and to setSleepAllowed
   * when they run on other threads.
   */
  private volatile ApplicationControl control;

  public DesktopIntegration() {
    PlatformInfo pi = PlatformInfo.current();
    // Only macOS and Linux get extra setup; other platforms fall through to the empty default.
    switch (pi.getOsType()) {
      case MACOS:
        setSystemProperty("apple.laf.useScreenMenuBar", "true");
        break;
      case LINUX:
        pi.getArch().apply();
        break;
      default:
    }
  }

  @Override
  public boolean setApplicationControl(ApplicationControl control) {
    // Stored before any handler is registered, so a callback that fires right after registration
    // already finds the control.
    this.control = control;

    Desktop d = Desktop.getDesktop();

    // Each action is checked first because the Desktop setters throw UnsupportedOperationException
    // for actions the platform does not support.
    if (d.isSupported(Desktop.Action.APP_SUDDEN_TERMINATION)) {
      d.disableSuddenTermination();
    }
    if (d.isSupported(Desktop.Action.APP_OPEN_FILE)) {
      d.setOpenFileHandler(this);
    }
    if (d.isSupported(Desktop.Action.APP_ABOUT)) {
      d.setAboutHandler(this);
    }
    if (d.isSupported(Desktop.Action.APP_PREFERENCES)) {
      d.setPreferencesHandler(this);
    }
    if (d.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
      d.setQuitHandler(this);
    }
    if (d.isSupported(Desktop.Action.APP_QUIT_STRATEGY)) {
      // With CLOSE_ALL_WINDOWS, a quit that goes ahead closes all windows first.
      d.setQuitStrategy(QuitStrategy.CLOSE_ALL_WINDOWS);
    }

    if (Taskbar.isTaskbarSupported()) {
      Taskbar t = Taskbar.getTaskbar();

      if (t.isSupported(Taskbar.Feature.ICON_IMAGE)) {
        t.setIconImage(control.getIconImage());
      }
    }

    return true;
  }

  @Override
  public void handleAbout(AboutEvent e) {
    control.showAbout();
  }

  @Override
  public void openFiles(OpenFilesEvent e) {
    List<File> files = e.getFiles();
    // Only the first file is opened and an empty list is ignored, so dropping three files opens
    // just the first one.
    if (!files.isEmpty()) {
      control.openFile(files.get(0));
    }
  }

  @Override
  public void handlePreferences(PreferencesEvent e) {
    control.showPreferences();
  }

  @Override
  public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
    // The control decides the outcome; a false result cancels the quit and the application keeps
    // running.
    if (control.requestQuit()) {
      response.performQuit();
    } else {
      response.cancelQuit();
    }
  }

  @Override
  @SuppressWarnings("resource")
  public boolean setSleepAllowed(boolean mayHibernate) {
    // Read once into a local so the null check and the later use both see the same value.
    ApplicationControl ctrl = control;

    if (ctrl == null) {
      return false;
    }

    PlatformInfo pi = PlatformInfo.current();

    // Returns false on any system other than macOS, and on macOS versions that matchesVersion(10,
    // 9) rejects.
    if (!pi.getOsType().isMac() || !pi.matchesVersion(10, 9)) {
      return false;
    }

    String bundleId = ctrl.getAppInfo().getBundleId();

    if (bundleId == null) {
      return false;
    }

    // The value is inverted: allowing sleep writes NSAppSleepDisabled NO, and forbidding it writes
    // YES.
    String value = mayHibernate ? "NO" : "YES";

    StringBuilder sb = new StringBuilder();
    sb.append("defaults write ").append(bundleId).append(" NSAppSleepDisabled -bool ").append(value);
    String command = sb.toString();

    Runtime rt = Runtime.getRuntime();

    try {
      // Returns true once the process has started; the command's exit status is never checked.
      rt.exec(command);
      return true;
    } catch (IOException ex) {
      ex.printStackTrace();
      return false;
    }
  }

}
