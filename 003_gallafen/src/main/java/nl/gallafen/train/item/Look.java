/*
 * Selectable board appearance: each constant pairs a color scheme with a display label looked up
 * in the message resources, and DARK is the default.
 */
package nl.gallafen.train.item;

import java.util.Locale;

import nl.gallafen.graphics.Palette;
import nl.gallafen.train.item.scheme.ClassicScheme;
import nl.gallafen.train.route.ColorScheme;
import nl.gallafen.train.item.scheme.ContrastScheme;
import nl.gallafen.train.item.scheme.DarkScheme;
import nl.gallafen.util.Messages;

/** Visual appearance of the displayed board.
 * @see ColorScheme
 */
public enum Look {
  CLASSIC(new ClassicScheme()),
  CONTRAST(new ContrastScheme()),
  DARK(new DarkScheme()),
  ;
  

  public static Look getDefault() { return Look.DARK; }
  

  private final String label;
  private final ColorScheme style;
  

  Look(ColorScheme newStyle) {
    // The message key is built from the lowercase constant name; for example, CONTRAST gives
    // "switchboard.look.contrast".
    String tagName = "switchboard.look." + name().toLowerCase(Locale.ROOT);
    String newLabel = Messages.getMessage(tagName);
            
    label = newLabel;
    style = newStyle;
  }
  
  Look(String newLabel, ColorScheme newStyle) {
    label = newLabel;
    style = newStyle;
  }

  
  public String getLabel() {
    return label;
  }
  
  public ColorScheme getStyle() {
    return style;
  }

  public Palette getPalette() {
    // The palette is taken from the scheme rather than stored separately.
    return style.palette();
  }  
  

  /**
   * toString returns the looked-up label, so text displays show it instead of the constant name.
   */
  @Override
  public String toString() {
    return label;
  }
}
