/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

public interface OpenFilesHandler {

  void openFiles(AppEvent.OpenFilesEvent event);
}
