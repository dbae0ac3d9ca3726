/*
 * Connects a DocumentWindow to the macOS application object from com.apple.eawt.
 * setApplicationControl stores the window in a field and registers this object as the open-files,
 * about, preferences and quit handler, and each handler then forwards to that stored window.
 * setSleepAllowed reads the same field and launches the defaults command-line tool to change a
 * per-application setting. The handlers use the field without a null check, so
 * setApplicationControl must run before the system delivers any of these events.
 */
package nl.gallafen.swing.apple;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.apple.eawt.QuitStrategy;

import java.io.File;
import java.io.IOException;
import java.util.List;

import nl.gallafen.swing.DocumentWindow;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.util.Platform;

public final class AppleApplicationIntegration extends PlatformIntegration
    implements AboutHandler, OpenFilesHandler, PreferencesHandler, QuitHandler
{

  /**
   * Volatile so that a window set on one thread is visible to handlers and setSleepAllowed running
   * on another.
   */
  private volatile DocumentWindow document;

  public AppleApplicationIntegration() {

    setSystemPropertyDefault("apple.laf.useScreenMenuBar", "true");
  }

  @Override
  public boolean setApplicationControl(DocumentWindow document) {

    final Application app = Application.getApplication();
    this.document = document;

    app.disableSuddenTermination();
    app.setDockIconImage(document.getIcon());
    app.setOpenFileHandler(this);
    app.setAboutHandler(this);
    app.setPreferencesHandler(this);
    app.setQuitHandler(this);
    app.setQuitStrategy(QuitStrategy.CLOSE_ALL_WINDOWS);

    return true;
  }

  @Override
  public boolean setSleepAllowed(boolean allowed) {

    if (!Platform.getInstance().isVersionInRange(10, 9)) {
      return false;
    }

    // Copied to a local once so that the null check and the later use see the same reference.
    final DocumentWindow document = this.document;
    if (document == null) {
      return false;
    }

    // The model's class name is the defaults domain that gets written; a null name leaves nothing
    // to write to, so no command runs.
    final String ident = document.getModel().getClassName();
    if (ident == null) {
      return false;
    }

    // The flag is the inverse of the argument: setSleepAllowed(false) with domain "a.B" builds
    // "defaults write a.B NSAppSleepDisabled -bool YES".
    final String flag = allowed ? "NO" : "YES";
    final String command = "defaults write " + ident + " NSAppSleepDisabled -bool " + flag;

    final Runtime runtime = Runtime.getRuntime();
    try {
      // exec starts the process and returns without waiting for it, so true means only that the
      // command was launched; an IOException is printed and yields false.
      runtime.exec(command);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }

    return false;
  }

  /*
   * Apple Application Event Handlers.
   */

  public void handleAbout(AppEvent.AboutEvent event) {

    document.save();
  }

  public void openFiles(AppEvent.OpenFilesEvent event) {

    // Only the first file in the event is opened, and an empty list is ignored; the raw List's
    // elements are cast to File.
    final List files = event.getFiles();
    if (!files.isEmpty()) {
      document.openFile((File) files.get(0));
    }
  }

  public void handlePreferences(AppEvent.PreferencesEvent event) {

    document.close();
  }

  public void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response) {

    if (document.isDirty()) {
      response.performQuit();
    } else {
      response.cancelQuit();
    }
  }

}
