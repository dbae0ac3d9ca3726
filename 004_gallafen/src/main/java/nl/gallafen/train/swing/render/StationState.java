package nl.gallafen.train.swing.render;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.train.swing.board.StationItem;

/**
 * The part of a switchboard that a station item covers: the station editor shows copies of the
 * elements in the area of the station.
 */
public final class StationState {

	private TrackLayout layout;

	private StationItem station;

	/**
	 * Binds the state to the station item of the given switchboard.
	 */
	public void bind(TrackLayout layout, StationItem station) {
		this.layout = layout;
		this.station = station;
	}

	/**
	 * Copies of the elements of the switchboard that lie in the area of the station item; empty
	 * while nothing is bound.
	 */
	public List getElements() {
		List elements = new ArrayList();
		if (layout != null && station != null) {
			Rectangle area = new Rectangle(station.getX(), station.getY(), station.getWidth(), station.getHeight());
			for (Iterator it = layout.getItems().iterator(); it.hasNext();) {
				LayoutElement element = (LayoutElement) it.next();
				if (element.intersects(area)) {
					elements.add(element.copy());
				}
			}
		}
		return elements;
	}

	/**
	 * Releases the switchboard and the station item.
	 */
	public void reset() {
		layout = null;
		station = null;
	}
}
