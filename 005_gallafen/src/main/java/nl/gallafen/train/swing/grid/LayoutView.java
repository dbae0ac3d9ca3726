package nl.gallafen.train.swing.grid;

import javax.swing.JComponent;

import nl.gallafen.geom.Position;
import nl.gallafen.train.layout.signal.ElementUpdate;
import nl.gallafen.train.layout.signal.LayoutElement;

/**
 * A view of a layout grid at a zoom factor; one element can be highlighted, for example as the
 * target of a drag.
 */
public class LayoutView extends JComponent {

	/**
	 * The size of a grid cell in pixels at zoom 1.
	 */
	public static final int CELL_SIZE = 32;

	private final LayoutGrid grid;

	private double zoom = 1.0;

	private LayoutElement highlightedElement;

	public LayoutView(LayoutGrid grid) {
		this.grid = grid;
	}

	public LayoutGrid getGrid() {
		return grid;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		repaint();
	}

	public LayoutElement getHighlightedElement() {
		return highlightedElement;
	}

	public void setHighlightedElement(LayoutElement element) {
		this.highlightedElement = element;
		repaint();
	}

	public void clearHighlight() {
		setHighlightedElement(null);
	}

	/**
	 * Applies the update to the element and shows the result.
	 */
	public void applyUpdate(LayoutElement element, ElementUpdate update) {
		update.applyTo(element);
		repaint();
	}

	/**
	 * @return the grid cell under the point, given in pixels of this view
	 */
	public Position toPosition(int x, int y) {
		double size = CELL_SIZE * zoom;
		return new Position((int) Math.floor(x / size), (int) Math.floor(y / size));
	}
}
