package nl.gallafen.train.swing.editor5;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.swing.panels.BaseColumn;

/**
 * A train table panel as its menu entries, column toggles and drop target see it: it shows the
 * trains of a route selection in columns that can be hidden, and takes carriages dropped on a
 * column.
 */
interface TrainPanel2 {

	RouteSelection getRouteSelection();

	/**
	 * Shows the trains of the given selection.
	 */
	void setRouteSelection(RouteSelection selection);

	/**
	 * The number of columns shown.
	 */
	int getVisibleColumnCount();

	/**
	 * Rebuilds the columns after a column was shown or hidden.
	 */
	void updateColumns();

	/**
	 * The column at the given point of the panel, or null.
	 */
	BaseColumn columnAt(Point location);

	/**
	 * Starts dragging the item under the gesture.
	 */
	void startDrag(DragGestureEvent e);

	/**
	 * Puts the carriage into the column at the given point.
	 * @return whether the drop was taken
	 */
	boolean dropCarriage(Carriage carriage, Point location);
}
