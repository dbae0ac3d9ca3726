package nl.gallafen.swing.table.renderer;

import java.awt.Color;

import javax.swing.UIManager;

import nl.gallafen.swing.ColorUtils;
import nl.gallafen.util.Comparisons;

/**
 * Holds a pair of row colors.
 */
public final class ColorPair {
	/** Background colors for {@link JTable}s. */
	public static final ColorPair TABLE_BACKGROUND = new ColorPair("Table.background");

	/** Background colors for {@link JList}s. */
	public static final ColorPair LIST_BACKGROUND = new ColorPair("List.background");

	private final Color first;
	private final Color second;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create row colors.
	 * @param key Color code key.
	 */
	private ColorPair(final String key) {
		// The color comes from the look and feel at class load and may be null. The one-color
		// constructor decides how that case is handled.
		this(UIManager.getColor(key));
	}

	/**
	 * Create constructor.
	 * @param color Color.
	 */
	public ColorPair(final Color color) {
		// A dark theme color is kept and paired with a slightly brighter variant. For anything
		// else the theme color is ignored, and the pair becomes white with a light grey.
		if(ColorUtils.isDark(color)) {
			first  = color;
			second = ColorUtils.brighten(color, 8);
		} else {
			first  = Color.WHITE;
			second = new Color(240, 240, 240);
		}
	}

	/**
	 * Create constructor.
	 * @param first  First row color.
	 * @param second Second row color.
	 */
	public ColorPair(final Color first, final Color second) {
		this.first  = first;
		this.second = second;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Check whether the colors are distinct.
	 * @return Are the color distinct?
	 */
	public boolean hasDistinctColors() {
		// Two null colors count as equal, so they are not distinct.
		return !Comparisons.equalsNullSafe(first, second);
	}

	/**
	 * Get first row color.
	 * @return Color.
	 */
	public Color getFirst() {
		return first;
	}

	/**
	 * Get second row color.
	 * @return Color.
	 */
	public Color getSecond() {
		return second;
	}

	/**
	 * Get row color for an index.
	 * @param row Row index.
	 * @return Color.
	 */
	public Color getRowColor(final int row) {
		// Even rows get the first color and odd rows the second. A negative odd row gives a
		// remainder of -1, so it also gets the second color.
		return (row % 2 != 0)? second: first;
	}
}

//#####################################################################################################################################
