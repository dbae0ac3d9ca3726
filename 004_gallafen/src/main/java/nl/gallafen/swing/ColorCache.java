package nl.gallafen.swing;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import nl.gallafen.graphics.Color2;

/**
 * Hands out one AWT color per color value, so painting code does not create a new color for
 * every cell it draws. Only used on the event thread.
 */
public final class ColorCache {

  private final Map<Color2, Color> colors = new HashMap<>();

  /**
   * @param value the color value, alpha included
   * @return the AWT color of the value
   */
  public Color getColor(final Color2 value) {
    Color color = colors.get(value);
    if (color == null) {
      color = new Color(value.getArgb(), true);
      colors.put(value, color);
    }
    return color;
  }

  /** Drops every color handed out so far. */
  public void clearColors() {
    colors.clear();
  }
}
