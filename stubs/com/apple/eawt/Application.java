/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Holds the handlers the program registers; nothing on this system ever calls them. */
public class Application {

  private static final Application INSTANCE = new Application();

  final Map<Window, List<FullScreenListener>> listeners = new WeakHashMap<>();
  private final List<ApplicationListener> applicationListeners = new ArrayList<>();
  private AboutHandler aboutHandler;
  private OpenFilesHandler openFileHandler;
  private PreferencesHandler preferencesHandler;
  private QuitHandler quitHandler;
  private QuitStrategy quitStrategy = QuitStrategy.SYSTEM_EXIT_0;
  private Image dockIconImage;
  private boolean preferencesMenuEnabled;
  private boolean suddenTerminationAllowed = true;

  public static Application getApplication() {
    return INSTANCE;
  }

  public void disableSuddenTermination() {
    suddenTerminationAllowed = false;
  }

  public void setDockIconImage(Image image) {
    dockIconImage = image;
  }

  public void setOpenFileHandler(OpenFilesHandler handler) {
    openFileHandler = handler;
  }

  public void setAboutHandler(AboutHandler handler) {
    aboutHandler = handler;
  }

  public void setPreferencesHandler(PreferencesHandler handler) {
    preferencesHandler = handler;
  }

  public void setQuitHandler(QuitHandler handler) {
    quitHandler = handler;
  }

  public void setQuitStrategy(QuitStrategy strategy) {
    quitStrategy = strategy;
  }

  public void addApplicationListener(ApplicationListener listener) {
    applicationListeners.add(listener);
  }

  public void setEnabledPreferencesMenu(boolean enabled) {
    preferencesMenuEnabled = enabled;
  }

  /** Without the system's window manager no window changes; the request is dropped. */
  public void requestToggleFullScreen(Window window) {
  }
}
