package nl.gallafen.train.swing.column;

import java.awt.Color;

import javax.swing.JComponent;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.swing.editor3.ItemRow2;

/**
 * A column of an object table: draws the cell of a row and says how the column is titled and
 * sized.
 */
public interface CellRenderer {

	/**
	 * @return the title of the column
	 */
	String getTitle();

	/**
	 * @return the width of the column in pixels; 0 or less leaves it to the table
	 */
	int getWidth();

	/**
	 * @return the height the rows need for this column; 0 when it asks for none
	 */
	int getRowHeight();

	/**
	 * Readies the column for drawing; called for the visible columns after the context is reset.
	 */
	void prepare(RenderContext context);

	/**
	 * @return the component that shows the cell of the row
	 */
	JComponent createComponent(ItemRow2 row);

	/**
	 * @return the colour the column marks its cells with, or null for the table's colours
	 */
	Color getHighlightColor();

	/**
	 * @return whether a click in the column is left to the table's own row selection; no column
	 *         is by default
	 */
	default boolean isSelectionColumn() {
		return false;
	}
}
