/*
 * Connects an application's DocumentWindow to the platform desktop. The constructor applies per-OS
 * settings. setApplicationControl stores the window and registers this object as the handler for
 * each desktop action the platform reports as supported, and the handler callbacks then use that
 * stored window. Because the handlers are registered only after the field is assigned, they read
 * it without a null check. setSleepAllowed reads the same field and, on a matching macOS version,
 * writes a user default by running the external defaults command.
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

import nl.gallafen.util.OperatingSystem;
import nl.gallafen.util.Platform;

public final class DesktopIntegration
  extends PlatformIntegration
  implements AboutHandler,
    OpenFilesHandler, PreferencesHandler, QuitHandler
  {
  //----------------------------------------------------------------------
  //  Instance data.
  //----------------------------------------------------------------------
  private volatile DocumentWindow applicationControl;

//----------------------------------------------------------------------

  public DesktopIntegration()
    {
    Platform platform = Platform.getInstance();
    switch (platform.getOsType())
      {
      case MACOS:
        // Use native menu bar.
        setSystemPropertyDefault("apple.laf.useScreenMenuBar", "true");
        break;

      case LINUX:
        {
        platform.getCpuArch().configure();
        break;
        }
      default:
        break;
      }
    }

//----------------------------------------------------------------------

  @Override
  public boolean setApplicationControl(DocumentWindow control)
    {
    this.applicationControl = control;

    // Update desktop handlers.
    Desktop desktop = Desktop.getDesktop();
    // Disabling sudden termination keeps the OS from ending the process without going through the
    // regular quit path.
    if     (desktop.isSupported(Desktop.Action.APP_SUDDEN_TERMINATION))
      {
      desktop.disableSuddenTermination();
      }

    if     (desktop.isSupported(Desktop.Action.APP_OPEN_FILE))
      {
      desktop.setOpenFileHandler(this);
      }

    if     (desktop.isSupported(Desktop.Action.APP_ABOUT))
      {
      desktop.setAboutHandler(this);
      }

    if     (desktop.isSupported(Desktop.Action.APP_PREFERENCES))
      {
      desktop.setPreferencesHandler(this);
      }

    if     (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
      {
      desktop.setQuitHandler(this);
      }

    if     (desktop.isSupported(Desktop.Action.APP_QUIT_STRATEGY))
      {
      // CLOSE_ALL_WINDOWS makes a quit close each open window in turn instead of calling
      // System.exit directly, so per-window close handling runs.
      desktop.setQuitStrategy(QuitStrategy.CLOSE_ALL_WINDOWS);
      }

    // Update taskbar icon.
    if     (Taskbar.isTaskbarSupported())
      {
      // The icon is set only when both the taskbar and its icon feature are supported; elsewhere
      // this step is skipped silently.
      Taskbar taskbar = Taskbar.getTaskbar();
      if     (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE))
        {
        taskbar.setIconImage(control.getIcon());
        }
      }

    // Returns true whichever actions turned out to be supported, including none.
    return true;
    }

//----------------------------------------------------------------------

  @Override
  public void handleAbout(AboutEvent event)
    {
    applicationControl.save();
    }

  @Override
  public void openFiles(OpenFilesEvent event)
    {
    // Only the first file of the event is handed to the window; further files are ignored and an
    // empty list does nothing.
    List<File> files = event.getFiles();
    if     (!files.isEmpty())
      {
      applicationControl.openFile(files.get(0));
      }
    }

  @Override
  public void handlePreferences(PreferencesEvent event)
    {
    applicationControl.close();
    }

  @Override
  public void handleQuitRequestWith(QuitEvent event, QuitResponse response)
    {
    if     (applicationControl.isDirty())
      {
      response.performQuit();
      }
    else
      {
      response.cancelQuit();
      }
    }

  //----------------------------------------------------------------------
  //  Sleep
  //----------------------------------------------------------------------

  @Override
  public boolean setSleepAllowed(boolean allowed)
    {
    // Local copy so the null check and the later use see the same value even if another thread
    // replaces the volatile field meanwhile.
    DocumentWindow control = applicationControl;
    if     (control != null)
      {
      // Check platform.
      Platform        platform  = Platform.getInstance();
      OperatingSystem os        = platform.getOsType();
      if     (os             .isMacOs() &&
              platform.isVersionInRange(10, 9))
        {
        // Get preferences domain.
        String path = control.getModel().getClassName();
        if     (path != null)
          {
          // Apply pref setting.
          String value  = allowed ? "NO" : "YES";
          String[] cmd =
            {
            "defaults",
            "write",
            path,
            "NSAppSleepDisabled",
            "-bool",
            value
            };
          Runtime runtime = Runtime.getRuntime();
          try
            {
            // exec only starts the process and does not wait for it, so true means the command was
            // launched, not that it finished; an IOException is printed and control falls through
            // to return false.
            runtime.exec(cmd);
            return true;
            }
          catch(IOException e)
            {
            e.printStackTrace();
            }
          }
        }

      // Reached on other operating systems or versions, with a null domain, or after a failed
      // launch.
      return false;
      }

    // No window has been set yet, so there is no domain to write to.
    return false;
    }

//----------------------------------------------------------------------
  }
