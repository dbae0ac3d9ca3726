package nl.gallafen.swing;

import java.io.File;

/** The application actions that the desktop (e.g. the macOS application menu) can call. */
public interface ApplicationControl {

  /** Shows the about dialog. */
  void showAbout();

  /** Shows the preferences dialog. */
  void showPreferences();

  /** Opens the given document, e.g. one dropped on or double clicked in the Finder. */
  void openDocument(File file);

  /** @return whether the application may close now (unsaved work was dealt with). */
  boolean canClose();
}
