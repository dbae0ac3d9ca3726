package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Theme abstraction for light and dark themes.
 */
public interface ItemTheme {

    // Core colors
    Color getPrimaryColor();

    /**
     * Paints, strokes and fonts that items draw with, so a light or a dark theme can be swapped in
     * without changing the drawing code.
     */
    Color getSecondaryColor();

    // Stroke configurations
    Stroke getNormalStroke();

    Stroke getThickStroke();

    Stroke getThinStroke();

    Stroke getBorderStroke();

    Stroke getArrowStroke();

    /**
     * DirectionItem switches to the dashed stroke to mark secondary chevrons.
     */
    Stroke getDashedStroke();

    // Paint configurations
    Paint getFillPaint();

    Paint getBackgroundPaint();

    Paint getForegroundPaint();

    Paint getShadowPaint();

    Paint getHoverPaint();

    Paint getSelectedPaint();

    Paint getErrorPaint();

    Paint getLinePaint();

    Paint getHighlightPaint();

    Paint getActivePaint();

    Paint getDisabledPaint();

    Paint getLabelPaint();

    Paint getAccentPaint();

    Paint getGridPaint();

    /**
     * BlockItem icons fill their block shapes with the text paint, not the fill paint.
     */
    Paint getTextPaint();

    Paint getOutlinePaint();

    Paint getWarningPaint();

    /** The paint of a signal lamp that is off. */
    Paint getLampOffPaint();

    Paint getHeaderPaint();

    Paint getIconPaint();

    // Font configurations
    Font getTitleFont();

    Font getLabelFont();

    // Theme identification
    boolean isDark();
}
