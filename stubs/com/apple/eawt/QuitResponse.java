/*
 * Stand-in for the macOS application API (com.apple.eawt), which only a Mac JDK ships.
 * Off macOS the program does not reach it; this lets the macOS integration compile and,
 * if called, does nothing a user would see.
 */
package com.apple.eawt;

/** Answers a quit request: quits the program, or lets it run on. */
public class QuitResponse {

  public void performQuit() {
    System.exit(0);
  }

  public void cancelQuit() {
  }
}
