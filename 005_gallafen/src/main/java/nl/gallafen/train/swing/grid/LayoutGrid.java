package nl.gallafen.train.swing.grid;

import java.util.HashMap;
import java.util.Map;

import nl.gallafen.geom.Position;
import nl.gallafen.train.layout.signal.LayoutElement;

/**
 * The elements of a layout by the grid cells they cover.
 */
public final class LayoutGrid {

	private final Map<Position, LayoutElement> elements = new HashMap<Position, LayoutElement>();

	/**
	 * @return the element covering the cell, or null when the cell is empty
	 */
	public LayoutElement getElementAt(Position position) {
		return elements.get(position);
	}

	public void setElementAt(Position position, LayoutElement element) {
		if (element != null) {
			elements.put(position, element);
		} else {
			elements.remove(position);
		}
	}
}
