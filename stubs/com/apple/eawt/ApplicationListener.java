/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {

  void handleAbout(ApplicationEvent event);

  void handleOpenApplication(ApplicationEvent event);

  void handleOpenFile(ApplicationEvent event);

  void handlePreferences(ApplicationEvent event);

  void handlePrintFile(ApplicationEvent event);

  void handleQuit(ApplicationEvent event);

  void handleReOpenApplication(ApplicationEvent event);
}
