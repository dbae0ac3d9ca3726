/*
 * Ties a turntable part (TurnoutControl) to a board tile and keeps an offset that turns the tile's
 * track numbering against the turntable. Changing the offset, directly or through setReversed and
 * rotate, rebuilds the TileConnections and notifies attached items, and a change to the
 * turntable's connections does the same via onConfigChanged. findPosition turns a board point into
 * a turntable track index from its angle around the center, or into the nearest connection beyond
 * the rim; handleEvent uses it to turn the table and writeExtra uses it for the status text. draw
 * paints the turntable and places the panels either at a fixed angle or at the pivot given by
 * setPivot.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.ItemContainer;
import nl.gallafen.train.item.TrackGroup;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.TurntableItem;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.util.Messages;

/**
 * An accessory connection that connects an accessory to a turntable on the layout.
 */
public final class TurntableConnection extends BaseConnection implements TileConnectionsHolder {

	private static final String STEP_LABEL = Messages.get("turntable.connection.step");

	/**
	 * Number of track positions the tile is turned against the turntable; getRotation reports the
	 * same value.
	 */
	private int offset;
	/**
	 * Built by rebuildSteps and null only if never built; the copy constructor copies it only when
	 * present.
	 */
	private TileConnections connections;

	private double pivotX;
	private double pivotY;
	/**
	 * NaN, set by reset, means no pivot has been given.
	 */
	private double pivotAngle;

	public TurntableConnection() {
		this(Direction.HORIZONTAL, Alignment.CENTER, 0, 0);
	}

	public TurntableConnection(Direction orientation, Alignment alignment, float spacing, int defaultOffset) {
		super(orientation, alignment, spacing);
		// The offset is set and the pivot cleared before rebuildSteps, which builds the
		// connections from this object.
		this.offset = defaultOffset;
		this.reset();
		this.rebuildSteps();
	}

	protected TurntableConnection(TurntableConnection other) {
		super(other);
		this.offset = other.offset;
		if (other.connections != null) {
			this.connections = new TileConnections(this, other.connections);
		}
		this.pivotX = other.pivotX;
		this.pivotY = other.pivotY;
		this.pivotAngle = other.pivotAngle;
	}

	public TurntableConnection copy() {
		return new TurntableConnection(this);
	}

	public TurntableItem createElement(ItemContainer layout) {
		TurntableItem element = new TurntableItem(getX(), getY(),
				getTileWidth(), getTileHeight(), (TrackGroup) layout,
				getOrientation(), getAlignment(), getSpacing(), getOffset());
		element.setTurntable(getTurntable());
		element.setFeedback(getStop());
		return element;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	/**
	 * The rotation of the tile against the turntable is its offset.
	 */
	@Override
	public int getRotation() {
		return offset;
	}

	public void setOffset(int offset) {
		// Equal values do nothing, so no rebuild or notification is sent for a no-op.
		if (this.offset != offset) {
			this.offset = offset;
			this.rebuildSteps();
			this.notifyAttached();
		}
	}

	@Override
	public void setReversed(boolean reversed) {
		int size = this.getPositions().count();
		// With 24 tracks and offset 0, true gives 1 and false gives 23, a step back modulo the
		// count; a count of zero makes % throw ArithmeticException.
		this.setOffset((this.getOffset() + (reversed ? 1 : size - 1)) % size);
	}

	@Override
	public void rotate(int step) {
		// step counts eighths of a turn: with 24 tracks and step 2, index is 6 and offsetDiff 24 *
		// 6 / 8 = 18, so offset 0 becomes 18; step 8 gives no change.
		int index = (8 - step) % 8;
		int size = this.getPositions().count();

		int offsetDiff = size * index / 8;
		this.setOffset((this.getOffset() + offsetDiff) % size);
	}

	@Override
	protected void onConfigChanged(TrackElement component, ConfigField field) {
		// Only a change to the turntable's connections forces a rebuild plus notification; other
		// fields take the default route.
		if (field == ConfigField.TURNTABLE_CONNECTIONS) {
			rebuildAndNotify();
		}
		else {
			super.onConfigChanged(component, field);
		}
	}

	// -------------------------------------------------------------------------
	// Signal
	// -------------------------------------------------------------------------

	@Override
	protected Class elementClass() {
		return TurnoutControl.class;
	}

	public TurnoutControl getTurntable() {
		return (TurnoutControl) getPart();
	}

	public void setTurntable(TurnoutControl turntable) {
		setPart(turntable);
	}

	@Override
	public TurntablePosition getSymbol() {
		TurnoutControl turntable = getTurntable();
		// NONE rather than null when no turntable is attached.
		return (turntable == null) ? TurntablePosition.NONE : turntable.getState();
	}

	public Turntable getPositions() {
		TurnoutControl turntable = getTurntable();
		// EMPTY rather than null when no turntable is attached.
		return (turntable == null) ? Turntable.EMPTY : turntable.getTurntableItem();
	}

	@Override
	public TileConnections getConnections() {
		return connections;
	}

	@Override
	protected final void rebuildSteps() {
		this.connections = TileConnections.create(this);
	}

	@Override
	public void reset() {
		pivotX = 0;
		pivotY = 0;
		pivotAngle = Double.NaN;
	}

	@Override
	public void setPivot(double x, double y, double angle) {
		this.pivotX = x;
		this.pivotY = y;
		this.pivotAngle = angle;
	}

	// -------------------------------------------------------------------------
	// Painting
	// -------------------------------------------------------------------------

	@Override
	public void draw(Painter g) {
		TurnoutControl component = (TurnoutControl) getPart();
		Turntable turntable;
		TurntablePosition position;
		// The preview shows all positions with the PREVIEW state; otherwise the live turntable and
		// its display state are used, or EMPTY and NONE without a part.
		if (g.getOptions().isPreview()) {
			turntable = getPositions();
			position = TurntablePosition.PREVIEW;
		}
		else if (component == null) {
			turntable = Turntable.EMPTY;
			position = TurntablePosition.NONE;
		}
		else {
			turntable = component.getTurntableItem();
			position = component.getDisplayState();
		}

		TrackTile tile = (TrackTile) getConnection();
		Block2 block = g.paintCrossing(tile);
		TrackSide side = (block != null) ? block.getDirection().getSide() : TrackSide.NONE;
		int steps = g.drawTurntable(getElement(), side, turntable, position, this);

		double ox = getCenterX();
		double oy = getCenterY();
		if (steps > 1) {
			// Without a pivot only the block panel is drawn, at the fixed angle 0.25; with a pivot
			// the stop panel is drawn shifted to the pivot and the block panel at the pivot angle.
			if (Double.isNaN(pivotAngle)) {
				drawMain(g, block, 0.25, ox, oy);
			}
			else {
				double dx = pivotX - ox;
				double dy = pivotY - oy;
				g.translate(dx, dy);
				drawSide(g, pivotAngle, pivotX, pivotY);
				g.translate(-dx, -dy);
				drawMain(g, block, pivotAngle, ox, oy);
			}
		}
	}

	/**
	 * Return track index on mouse or -1 if none.
	 */
	int findPosition(Turntable turntable, Point2 point) {

		Bounds bounds = getElement();
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		double dx = point.getX() - bounds.getCenterX();
		double dy = point.getY() - bounds.getCenterY();

		// For a 105 by 105 tile: size 52.5, nrSegments 5, r1 3, r2 10.5, so shelfLow 38 and
		// shelfHigh 42.
		double size = Math.min(width, height) / 2.0;
		int nrSegments = Math.round((float) Math.min(width, height) / 21);

		// the margins of the inner area depend on the size of the table
		double r1 = (nrSegments > 2) ? 3 : 0;
		double r2 = (nrSegments > 3) ? 10.5 : 5.25;

		double shelfLow = size - r1 - r2 - 1;
		double shelfHigh = size - r2;

		double distance = Math.sqrt(dx * dx + dy * dy);
		// Points inside the pit, closer than shelfLow to the center, hit no track.
		if (distance < shelfLow) return -1;

		// Find angle
		int nrTracks = turntable.count();
		// asin gives the angle from straight up in -π/2..π/2; points below the center are mirrored
		// to π - angle, so the angle runs clockwise from the top, for example π/2 to the right and
		// π straight down.
		double angle = Math.asin(dx / distance);
		if (dy > 0) angle = Math.PI - angle;

		// Compute corresponding step
		int position = ((int) Math.round(nrTracks * angle / (Math.PI * 2)) + nrTracks * 2 - offset) % nrTracks;

		/* Are we in the space on or between connections? */

		if (distance < shelfHigh + 5) return position;

		// Reaching here means the point lies beyond the rim (more than shelfHigh + 5, 47 px in the
		// example), so only a connection can be hit.
		if (connections == null) return -1;

		/* Find closest connection */

		int nrPositions = nrTracks / 8;

		// Capped at both counts so that i indexes the cells and the turntable's slots alike.
		int num = Math.min(connections.getCellCount(), turntable.getConnectionCount());

		int result = -1;
		double minDistance = Double.MAX_VALUE;

		for (int i = 0; i < num; ++i) {
			int connectionPosition = turntable.getSlotNumber(i);
			// Skips slots nrTracks / 8 or more positions away, measured around the circle: with 24
			// tracks the limit is 3, and slot 23 against position 1 is min(22, 2) = 2 apart, so it
			// is kept.
			if (Math.min(Math.abs(connectionPosition - position), nrTracks - Math.abs(connectionPosition - position)) >= nrPositions) continue;

			Position boundary = connections.getCell(i);
			// The offset is added back to get the screen angle; angle 0 points straight up, hence
			// sin for x and -cos for y on a circle of radius shelfHigh.
			double localAngle = Math.PI * 2 * (connectionPosition + offset) / nrTracks;

			double trackX = Math.sin(localAngle) * shelfHigh;
			double trackY = -Math.cos(localAngle) * shelfHigh;
			double boundaryX = boundary.getX() * 21;
			double boundaryY = boundary.getY() * 21;

			// Distance from the point to the segment running from the track end on the rim to the
			// connection cell, in pixels relative to the center.
			double localDistance = Geometry.distanceToSegment(trackX, trackY, boundaryX, boundaryY, dx, dy);
			if (localDistance < minDistance) {
				minDistance = localDistance;
				result = connectionPosition;
			}
		}
		if (result >= 0) {
			// The nearest connection must be within half a block (10.5 px).
			if (minDistance < 10.5) return result;
		}
		return -1;
	}

	@Override
	public final boolean handleEvent(PointerEvent pointerState) {
		if (!pointerState.isPressed()) return false;
		if (dispatchEvent(pointerState)) return true;

		TurnoutControl component = getTurntable();
		if (component != null) {
			// Shift marks a reset: with Ctrl it toggles the lock; alone it selects the track
			// opposite the clicked one, or, when no track is hit, turns the table to the opposite
			// of its current state.
			boolean reset = pointerState.isShift();
			if (reset && pointerState.isCtrl()) {
				component.toggleLock();
			}
			else if (!component.getLock().isLocked()) {
				int position = findPosition(component.getTurntableItem(), pointerState.getStart());
				if (position >= 0) {
					if (reset) position = component.getTurntableItem().getOpposite(position);
					component.setPosition(position);
				}
				else if (reset) {
					component.setPosition(component.getTurntableItem().getOpposite(component.getState().getValue()));
				}
			}
		}
		// Every press that gets this far is reported as handled, even without a turntable.
		return true;
	}

	/**
	 * Update status with turntable information on given position.
	 */
	protected boolean describeStep(ItemWriter status, Point2 point, TurnoutControl turntable) {
		// The base part status is written first; the position line is added only when a track is
		// hit, and then true is returned.
		boolean result = super.writeExtra(status, point, turntable);

		int index = findPosition(turntable.getTurntableItem(), point);
		if (index < 0) return result;

		status.newLine();
		status.writeText(STEP_LABEL);
		status.writeChar('=');
		status.writeInt(index + 1); // display with number starting at 1

		return true;
	}

	@Override
	protected boolean writeExtra(ItemWriter status, Point2 point, StationSettings signal) {
		return describeStep(status, point, (TurnoutControl) signal);
	}

	public Item createView(ItemContainer layout) {
		return createElement(layout);
	}

	public BaseItem duplicate() {
		return copy();
	}

	@Override
	public AnchorBase toBase() {
		// The anchor base is the connections built by rebuildSteps.
		return getConnections();
	}

	@Override
	public Limits getView() {
		// The view limits are the current turntable state, NONE when no turntable is attached.
		return getSymbol();
	}
}
