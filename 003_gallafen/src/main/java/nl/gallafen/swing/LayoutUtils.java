package nl.gallafen.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Various layout utilities.
 *  
 */
public class LayoutUtils {
	
	/**
	 * Not referred to within this class.
	 */
	public static final int UNSET_VALUE = -3;
	/** Compiler constant: no margin */
	public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);
	/** Compiler constant: small margin (2 pixels around). */
	public static final Insets SMALL_INSETS = new Insets(2, 2, 2, 2);
	/** Compiler constant: empty border, margin: 2 pixels around. */
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);
	/** Compiler constant: etched compound border with margins. */
	public static final Border GROUP_BORDER = BorderFactory.createCompoundBorder(EMPTY_BORDER, BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), EMPTY_BORDER));
	
	/**
	 * Constraints for a row with west anchor and no insets.
	 * @param row the row (y)
	 * @param w the vertical padding
	 * @return GridBagConstraints; never {@code null}.
	 */
	public static GridBagConstraints createRowConstraints(int row, int w) {
		// Here w is passed as ipady, the internal vertical padding; ipadx stays 0 and the insets
		// are zero.
		return createConstraintsWithInsets(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, ZERO_INSETS, 0, w);
	}
	
	/**
	 * Construct constraints for a line.
	 * 
	 * @param idx the line index
	 * @param forX {@code true} for the label column, {@code false} for the value column
	 * @return a constraints object; never {@code null}
	 */
	public static GridBagConstraints createLineConstraints(final int idx, final boolean forX) {
		// The label column (x 0) keeps its preferred size at the west edge; the value column (x 1)
		// takes weight 1 and stretches horizontally.
		return forX ? createConstraints(0, idx, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE)
			: createConstraints(1, idx, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
	}
	
	/**
	 * Construct constraints for a line cell.
	 * 
	 * @param x the X index
	 * @param y the Y index
	 * @param fillX whether X should fill the space
	 * @return a constraints object; never {@code null}
	 */
	public static GridBagConstraints createCellConstraints(final int x, final int y, final boolean fillX) {
		return  fillX ? createConstraints(x, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL)
			: createConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}
	
	/**
	 * Construct constraints.
	 * <p>
	 *
	 * @param x the X cell number
	 * @param y the Y cell number
	 * @param width the number of cells to occupy
	 * @param height the number of cells to occupy
	 * @param weightX the weight; 0.0 .. 1.0; use 1 for dynamic, rows or columns with weight 0 always expand to fill any extra space.
	 * @param weightY the weight; 0.0 .. 1.0; use 1 for dynamic, rows or columns with weight 0 always expand to fill any extra space.
	 * @param anchor one of the constraints specified by {@link GridBagConstraints}
	 * @param fill the fill mode: {@link GridBagConstraints#NONE NONE}, {@link GridBagConstraints#HORIZONTAL HORIZONTAL}, {@link GridBagConstraints#VERTICAL VERTICAL} or
	 *            {@code BOTH}
	 * @return a constraints
	 * @see GridBagConstraints#GridBagConstraints(int, int, int, int, double, double, int, int, Insets, int, int)
	 * @see #createConstraintsWithInsets(int, int, int, int, double, double, int, int, Insets, int, int)
	 */
	public static GridBagConstraints createConstraints(final int x, final int y, final int width, final int height, final double weightX, final double weightY,
		final int anchor, final int fill) {
		
		// Every cell made here gets the 2-pixel SMALL_INSETS margin and no internal padding.
		return new GridBagConstraints(x, y, width, height, weightX, weightY, anchor, fill, SMALL_INSETS, 0, 0);
	}
	
	/**
	 * Construct constraints.
	 * <p>
	 * See {@link GridBagConstraints} for details on the parameters.
	 * 
	 * @param x the X cell number
	 * @param y the Y cell number
	 * @param width the number of cells to occupy
	 * @param height the number of cells to occupy
	 * @param weightX the weight; 0.0 .. 1.0; use 1 for dynamic, rows or column with weight 0 always expand to fill any extra space.
	 * @param weightY the weight; 0.0 .. 1.0; use 1 for dynamic, rows or column with weight 0 always expand to fill any extra space.
	 * @param anchor one of the constraints specified by {@link GridBagConstraints}
	 * @param fill the fill mode: {@link GridBagConstraints#NONE NONE}, {@link GridBagConstraints#HORIZONTAL HORIZONTAL}, {@link GridBagConstraints#VERTICAL VERTICAL} or
	 *            {@code BOTH}
	 * @param insets insets
	 * @param ipadx the padding in X direction
	 * @param ipady the padding in Y direction
	 * @return a constraints
	 * @see GridBagConstraints#GridBagConstraints(int, int, int, int, double, double, int, int, Insets, int, int)
	 * @see #createConstraints(int, int, int, int, double, double, int, int)
	 */
	public static GridBagConstraints createConstraintsWithInsets(final int x, final int y, final int width, final int height, final double weightX, final double weightY,
		final int anchor, final int fill, final Insets insets, final int ipadx, final int ipady) {
		
		return new GridBagConstraints(x, y, width, height, weightX, weightY, anchor, fill, insets, ipadx, ipady);
	}
	
	/**
	 * Gets a bold version of the component's font.
	 * @param c a component
	 * @return font; never {@code null}
	 */
	public static Font getBoldFont(final Component c) {
		final Font f = c.getFont();
		
		// A bold font scaled as if its minimum were 16; for a 13pt base this gives 16pt.
		return f.deriveFont(Font.BOLD, scaleFontSize(f.getSize(), 16));
	}
	
	/**
	 * Return a 'title' font of at least 13 points.
	 * @param c a component
	 * @return font; never {@code null}
	 */
	public static Font getTitleFont(final Component c) {
		return getFontOfSize(c, 13);
	}
	
	/**
	 * Return a 'small' font of at least 11 points.
	 * @param c a component
	 * @return font; never {@code null}
	 */
	public static Font getSmallFont(final Component c) {
		return getFontOfSize(c, 11);
	}
	
	/**
	 * Return a 'small' font of at least 11 points, derived from the given font.
	 * @param f a font
	 * @return font; never {@code null}
	 */
	public static Font deriveSmallFont(final Font f) {
		return f.deriveFont(scaleFontSize(f.getSize(), 11));
	}
	
	/**
	 * Return a tiny font of at least 10 points.
	 * @param c a component
	 * @return font; never {@code null}
	 */
	public static Font getTinyFont(final Component c) {
		return getFontOfSize(c, 10);
	}
	
	/**
	 * Get a font which is scaled relative to a minimum.
	 * @param c a component
	 * @param fontSize the minimum size
	 * @return font; never {@code null}
	 * @see #scaleFontSize(int, int)
	 */
	public static Font getFontOfSize(final Component c, final int fontSize) {
		final Font f = c.getFont();
		
		return f.deriveFont(scaleFontSize(f.getSize(), fontSize));
	}
	
	/*
	 * Fonts are scaled relative to a given minimum size.
	 */
	private static float scaleFontSize(final int fs, final int minFs) {
		// Scales the minimum by fs/13 but never goes below it. Example: fs 12, minFs 11 gives
		// round(132/13 = 10.15) = 10, raised to 11; fs 20, minFs 11 gives round(16.9) = 17.
		return Math.max(Math.round(fs * minFs / 13f), minFs);
	}
	
	private LayoutUtils() {
	}
}
