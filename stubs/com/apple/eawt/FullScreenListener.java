/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

import java.util.EventListener;

public interface FullScreenListener extends EventListener {

  void windowEnteringFullScreen(AppEvent.FullScreenEvent event);

  void windowEnteredFullScreen(AppEvent.FullScreenEvent event);

  void windowExitingFullScreen(AppEvent.FullScreenEvent event);

  void windowExitedFullScreen(AppEvent.FullScreenEvent event);
}
