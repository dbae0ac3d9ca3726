/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

  private final String filename;
  private boolean handled;

  public ApplicationEvent(Object source, String filename) {
    super(source);
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }

  public void setHandled(boolean handled) {
    this.handled = handled;
  }
}
