/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

import java.awt.Window;
import java.io.File;
import java.util.EventObject;
import java.util.List;

public abstract class AppEvent extends EventObject {

  AppEvent(Object source) {
    super(source);
  }

  public static class AboutEvent extends AppEvent {

    public AboutEvent() {
      super(Application.getApplication());
    }
  }

  public static class PreferencesEvent extends AppEvent {

    public PreferencesEvent() {
      super(Application.getApplication());
    }
  }

  public static class QuitEvent extends AppEvent {

    public QuitEvent() {
      super(Application.getApplication());
    }
  }

  public static class OpenFilesEvent extends AppEvent {

    private final List<File> files;

    public OpenFilesEvent(List<File> files) {
      super(Application.getApplication());
      this.files = files;
    }

    public List<File> getFiles() {
      return files;
    }
  }

  public static class FullScreenEvent extends AppEvent {

    public FullScreenEvent(Window window) {
      super(window);
    }

    public Window getWindow() {
      return (Window) getSource();
    }
  }
}
