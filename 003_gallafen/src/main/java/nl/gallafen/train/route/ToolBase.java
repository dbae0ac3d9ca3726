package nl.gallafen.train.route;

import javax.swing.SwingUtilities;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.layout.LabelStyle;
import nl.gallafen.train.layout.TextRect;
import nl.gallafen.train.model.Block2;

/**
 * Base of the tools: holds the layout it is handed, the style its labels are drawn with, the
 * distance walked along the route and the last pointer position; subclasses override the hooks.
 */
public abstract class ToolBase implements Tool, LabelStyle {
	protected final RouteLayout owner;
	protected final TextRect distance;
	private final Direction orientation;
	private final Alignment alignment;
	private final float spacing;
	private double pointerX;
	private double pointerY;

	protected ToolBase(final RouteLayout owner, final Direction dir, final Alignment align, final float size) {
		this.owner = owner;
		this.orientation = dir;
		this.alignment = align;
		this.spacing = size;
		distance = new TextRect();
	}

	/**
	 * Copy constructor; style, distance and pointer come from the other tool.
	 */
	protected ToolBase(final RouteLayout owner, final ToolBase other) {
		this.owner = owner;
		this.orientation = other.orientation;
		this.alignment = other.alignment;
		this.spacing = other.spacing;
		distance = new TextRect(other.distance);
		pointerX = other.pointerX;
		pointerY = other.pointerY;
	}

	@Override
	public Direction getOrientation() {
		return orientation;
	}

	@Override
	public Alignment getAlignment() {
		return alignment;
	}

	@Override
	public float getSpacing() {
		return spacing;
	}

	public void setPointer(final double x, final double y) {
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Runs the task on the event dispatch thread, after the events now pending.
	 */
	public void runLater(final Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	public void refreshText() {
		owner.refresh();
	}

	public void refreshStatus() {
		owner.refresh();
	}

	/**
	 * Detaches the listeners the tool added; nothing here.
	 */
	public void removeListeners() {
	}

	/**
	 * Called for each step of the walked route, with the block at that step (null on empty track).
	 */
	public abstract void handleRoute(LayoutView view, Block2 block, double pos, double px, double py);

	public abstract void handleToggle(ToggleRequest request);
}
