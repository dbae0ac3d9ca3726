/*
 * A resize callback with a Weekday, width and height, plus a visibility toggle.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.util.Weekday;

public interface ViewportListener {

  void onViewportResize(Weekday weekday, int width, int height);

  void onViewportToggle(boolean visible);
}
