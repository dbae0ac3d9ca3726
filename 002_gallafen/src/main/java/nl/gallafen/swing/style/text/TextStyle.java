package nl.gallafen.swing.style.text;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * The font and colour in which the captions and values of a form are shown; a null part keeps
 * the look and feel's own.
 */
public final class TextStyle {

  public static final TextStyle DEFAULT = new TextStyle(null, null);

  private final Font font;
  private final Color color;

  public TextStyle(Font font, Color color) {
    this.font = font;
    this.color = color;
  }

  public Font getFont() {
    return font;
  }

  public Color getColor() {
    return color;
  }

  /**
   * Shows the component in this style.
   */
  public void applyTo(JComponent component) {
    if (font != null) {
      component.setFont(font);
    }
    if (color != null) {
      component.setForeground(color);
    }
  }
}
