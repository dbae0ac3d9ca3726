/*
 * Bridges macOS application-menu and Finder events from the com.apple.eawt API to an
 * ApplicationControl. setApplicationControl must run first, because it stores the controller,
 * registers this listener and enables the Preferences menu item. After that, the About, Open File
 * and Preferences callbacks forward to the controller and mark the event handled.
 */
package nl.gallafen.swing.apple;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import java.io.File;

import nl.gallafen.swing.ApplicationControl;
import nl.gallafen.swing.ApplicationControlAware;

public final class FinderIntegration
  implements ApplicationListener, ApplicationControlAware
{
  private ApplicationControl controller;

  @Override
  public void setApplicationControl(ApplicationControl ctrl)
  {
    Application application = Application.getApplication();

    controller = ctrl;
    application.addApplicationListener(this);
    application.setEnabledPreferencesMenu(true);
  }

  public void handleAbout(ApplicationEvent ae)
  {
    controller.showAbout();
    ae.setHandled(true);
  }

  public void handleOpenFile(ApplicationEvent ae)
  {
    File file = new File(ae.getFilename());
    controller.openDocument(file);
    ae.setHandled(true);
  }

  @Override
  public void handleOpenApplication(ApplicationEvent ae)
  {
  }

  @Override
  public void handlePreferences(ApplicationEvent ae)
  {
    controller.showPreferences();
    ae.setHandled(true);
  }

  @Override
  public void handlePrintFile(ApplicationEvent ae)
  {
  }

  @Override
  public void handleQuit(ApplicationEvent ae)
  {
    // Quit proceeds only when canClose returns true, because an unhandled quit event is cancelled
    // by the platform.
    ae.setHandled(controller.canClose());
  }

  @Override
  public void handleReOpenApplication(ApplicationEvent ae)
  {
  }
}
