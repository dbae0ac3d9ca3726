/*
 * Implements SymbolStyle by forwarding every colour, paint, stroke, font and darkness query to one
 * ItemTheme held in a field. Because setStyle can swap the theme, every later query answers from
 * the new theme at once, without rebuilding the objects that hold this delegate. Nearly all
 * forwarding methods are final; getAccentPaint and getGridPaint are the only ones a subclass can
 * override.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Symbol style to be used by graphical objects,
 * delegating the actual styling.
 */
public abstract class StyleDelegate
    implements SymbolStyle {

  /**
   * Nothing here checks for null, so a theme must be set before any getter is called, or that call
   * throws NullPointerException.
   */
  private ItemTheme style;

  /**
   * Constructs a StyleDelegate.
   */
  public StyleDelegate(ItemTheme style) {
    this.style = style;
  }

  /**
   * @return the current item style.
   */
  public final ItemTheme getStyle() {
    return this.style;
  }

  /**
   * Changes the active item style.
   * @param style must be the new item style.
   */
  public final void setStyle(ItemTheme style) {
    // The new theme answers every later call; paints, strokes and fonts returned before the swap
    // are not changed by it.
    this.style = style;
  }

  @Override
  public final Color getPrimaryColor() {
    return this.style.getPrimaryColor();
  }

  @Override
  public final Color getSecondaryColor() {
    return this.style.getSecondaryColor();
  }

  @Override
  public final Paint getHighlightPaint() {
    return this.style.getHighlightPaint();
  }

  @Override
  public final Stroke getNormalStroke() {
    return this.style.getNormalStroke();
  }

  @Override
  public final Stroke getThickStroke() {
    return this.style.getThickStroke();
  }

  @Override
  public final Stroke getThinStroke() {
    return this.style.getThinStroke();
  }

  @Override
  public final Stroke getBorderStroke() {
    return this.style.getBorderStroke();
  }

  @Override
  public final Stroke getArrowStroke() {
    return this.style.getArrowStroke();
  }

  @Override
  public final Stroke getDashedStroke() {
    return this.style.getDashedStroke();
  }

  @Override
  public final Paint getFillPaint() {
    return this.style.getFillPaint();
  }

  @Override
  public final Paint getBackgroundPaint() {
    return this.style.getBackgroundPaint();
  }

  /**
   * @return the background paint when it is a plain colour, otherwise null.
   */
  public final Color getBackground() {
    // Narrows the background paint: a plain Color is returned, while a gradient or any other Paint
    // gives null, so callers must handle null.
    Paint paint = this.style.getBackgroundPaint();
    return paint instanceof Color ? (Color) paint : null;
  }

  @Override
  public final Paint getForegroundPaint() {
    return this.style.getForegroundPaint();
  }

  @Override
  public final Paint getShadowPaint() {
    return this.style.getShadowPaint();
  }

  @Override
  public final Paint getHoverPaint() {
    return this.style.getHoverPaint();
  }

  @Override
  public final Paint getSelectedPaint() {
    return this.style.getSelectedPaint();
  }

  @Override
  public final Paint getErrorPaint() {
    return this.style.getErrorPaint();
  }

  @Override
  public final Paint getLinePaint() {
    return this.style.getLinePaint();
  }

  @Override
  public final Paint getActivePaint() {
    return this.style.getActivePaint();
  }

  @Override
  public final Paint getDisabledPaint() {
    return this.style.getDisabledPaint();
  }

  @Override
  public final Paint getLabelPaint() {
    return this.style.getLabelPaint();
  }

  /**
   * Unlike most getters here this one is not final, so a subclass may supply its own accent paint
   * instead of the theme's.
   */
  @Override
  public Paint getAccentPaint() {
    return this.style.getAccentPaint();
  }

  /**
   * This getter is also overridable, so a subclass can replace the grid paint.
   */
  @Override
  public Paint getGridPaint() {
    return this.style.getGridPaint();
  }

  @Override
  public final Paint getTextPaint() {
    return this.style.getTextPaint();
  }

  @Override
  public final Paint getOutlinePaint() {
    return this.style.getOutlinePaint();
  }

  @Override
  public final Paint getWarningPaint() {
    return this.style.getWarningPaint();
  }

  @Override
  public final Paint getLampOffPaint() {
    return this.style.getLampOffPaint();
  }

  @Override
  public final Paint getHeaderPaint() {
    return this.style.getHeaderPaint();
  }

  @Override
  public final Paint getIconPaint() {
    return this.style.getIconPaint();
  }

  @Override
  public final Font getTitleFont() {
    return this.style.getTitleFont();
  }

  @Override
  public final Font getLabelFont() {
    return this.style.getLabelFont();
  }

  @Override
  public final boolean isDark() {
    // Darkness also comes from the current theme, so swapping themes with setStyle can change the
    // answer.
    return this.style.isDark();
  }
}
