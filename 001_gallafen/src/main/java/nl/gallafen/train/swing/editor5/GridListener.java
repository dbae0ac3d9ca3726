/*
 * Callback contract through which an item grid reports size changes and cell selection.
 */
package nl.gallafen.train.swing.editor5;

public interface GridListener {

	void sizeChanged(ItemGrid grid, int dColumns, int dRows);

	void cellSelected(ItemGrid grid);
}
