/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

import java.awt.Window;

/** Keeps which windows may go full screen and who listens; no window ever changes here. */
public final class FullScreenUtilities {

  private FullScreenUtilities() {
  }

  public static void setWindowCanFullScreen(Window window, boolean canFullScreen) {
    if (window instanceof javax.swing.RootPaneContainer) {
      ((javax.swing.RootPaneContainer) window).getRootPane()
          .putClientProperty("apple.awt.fullscreenable", canFullScreen);
    }
  }

  public static void addFullScreenListenerTo(Window window, FullScreenListener listener) {
    Application.getApplication().listeners.computeIfAbsent(window, w -> new java.util.ArrayList<>())
        .add(listener);
  }

  public static void removeFullScreenListenerFrom(Window window, FullScreenListener listener) {
    java.util.List<FullScreenListener> list = Application.getApplication().listeners.get(window);
    if (list != null) {
      list.remove(listener);
    }
  }
}
