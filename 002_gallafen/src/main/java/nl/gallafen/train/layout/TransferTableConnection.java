/*
 * Ties a transfer table part (TrainPorts) to a board tile. Its Boundary is recreated by
 * rebuildSteps whenever the track orientation changes (setReversed, rotate) or the table's
 * connection configuration changes. draw paints the table through the painter and, when more than
 * one step exists, draws the panels at the pivot given by setPivot. findStepIndex turns a board
 * point into a step index: handleEvent uses it to move the table, and writeExtra uses it to add a
 * step line to the status text.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.ItemContainer;
import nl.gallafen.train.item.TrackGroup;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.TransferTableItem;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.text.Alignment;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * An accessory connection that connects an accessory to a transfer table on the layout.
 */
public final class TransferTableConnection extends BaseConnection implements Boundary2 {

	/**
	 * Looked up once per class load and shared by all instances.
	 */
	private static final String STEP_LABEL = Messages.get("transfer.table.connection.step");

	/**
	 * Null until rebuildSteps runs; the copy constructor copies it only when the source has one.
	 */
	private Boundary boundary;

	private double pivotX;
	private double pivotY;
	/**
	 * NaN, set by reset, means no pivot has been given, and draw then skips the stop panel.
	 */
	private double pivotAngle;

	public TransferTableConnection() {
		this(nl.gallafen.text.Direction.HORIZONTAL, Alignment.CENTER, 0);
	}

	public TransferTableConnection(nl.gallafen.text.Direction orientation, Alignment alignment, float spacing) {
		super(orientation, alignment, spacing);
		// The pivot is cleared first and the boundary built from the finished base object, so a
		// new connection starts with a boundary and no pivot.
		this.reset();
		rebuildSteps();
	}

	protected TransferTableConnection(TransferTableConnection other) {
		super(other);
		// The copied boundary is bound to this copy, and no rebuild is needed because the
		// orientation is copied as well.
		if (other.boundary != null) {
			this.boundary = new Boundary(this, other.boundary);
		}
		this.pivotX = other.pivotX;
		this.pivotY = other.pivotY;
		this.pivotAngle = other.pivotAngle;
	}

	public TransferTableConnection copy() {
		return new TransferTableConnection(this);
	}

	public TransferTableItem createElement(ItemContainer layout) {
		// Passes both the track orientation (getOrientation2) and the panel orientation
		// (getOrientation), which are kept separately.
		TransferTableItem element = new TransferTableItem(getX(), getY(),
				getTileWidth(), getTileHeight(), (TrackGroup) layout,
				getOrientation2(), getOrientation(), getAlignment(), getSpacing());
		element.setTransferTable(getTurnout());
		element.setFeedback(getStop());
		return element;
	}

	@Override
	public void setReversed(boolean reversed) {
		// Both flag values turn the track orientation by two steps, in opposite senses; the
		// boundary is then rebuilt to match.
		setOrientation2(getOrientation2().rotate(reversed ? -2 : 2));
		this.rebuildSteps();
	}

	@Override
	public void rotate(int step) {
		super.rotate(step);
		this.rebuildSteps();
	}

	@Override
	protected void onConfigChanged(TrackElement component, ConfigField field) {
		// Only a change to the table's connections forces a rebuild plus notification; any other
		// field takes the default route.
		if (field == ConfigField.TRANSFER_TABLE_CONNECTIONS) {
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
		return TrainPorts.class;
	}

	public TrainPorts getTurnout() {
		return (TrainPorts) getPart();
	}

	public void setTurnout(TrainPorts turntable) {
		setPart(turntable);
	}

	@Override
	public TransferTable getStep() {
		TrainPorts turnout = getTurnout();
		// Without a part the step is NONE rather than null, so callers need no null check.
		return (turnout == null) ? TransferTable.NONE : turnout.getState();
	}

	/**
	 * The step the table stands at, as the painter reads it.
	 */
	@Override
	public TransferTable getPoints() {
		return getStep();
	}

	@Override
	public void repaint() {
		refresh();
	}

	/**
	 * A connection on the board has no viewport of its own: the board shows it where it stands.
	 */
	@Override
	public void setViewport(double x, double y, double scale) {
	}

	public ConnectionSet getPositions() {
		TrainPorts turnout = getTurnout();
		// Returns EMPTY rather than null when no table is attached.
		return (turnout == null) ? ConnectionSet.EMPTY : turnout.getConnectionSet();
	}

	/**
	 * Returns the track side to which the given direction leads from here.
	 */
	public TrackSide setDirection(Direction direction) {
		TrackSide side;
		Direction orientation = getOrientation2();
		// Directions on the west side relative to the track map to NEXT and those on the east side
		// to PREV; straight north or south, and any other value, map to NONE.
		switch (direction.relativeTo(orientation)) {
			case WEST:
			case NORTH_WEST:
			case SOUTH_WEST:
				side = TrackSide.NEXT;
				break;
			case EAST:
			case NORTH_EAST:
			case SOUTH_EAST:
				side = TrackSide.PREV;
				break;
			default:
				side = TrackSide.NONE;
		}
		return side;
	}

	// -------------------------------------------------------------------------
	// Association
	// -------------------------------------------------------------------------

	@Override
	public Boundary getBoundary() {
		return boundary;
	}

	@Override
	protected final void rebuildSteps() {
		// Rebuilt from the current orientation and configuration; the previous boundary is
		// discarded.
		this.boundary = Boundary.create(this);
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
		TrainPorts turnout = getTurnout();
		ConnectionSet turnouts;
		TransferTable step;
		// The preview shows every position with the PREVIEW step even without a live table (then
		// EMPTY); otherwise the live set with its display state is used, and NONE is used with no
		// part.
		if (g.getOptions().isPreview()) {
			turnouts = getPositions();
			step = TransferTable.PREVIEW;
		}
		else if (turnout == null) {
			turnouts = ConnectionSet.EMPTY;
			step = TransferTable.NONE;
		}
		else {
			turnouts = turnout.getConnectionSet();
			step = turnout.getDisplayState();
		}
		Bounds bounds = getElement();
		TrackTile tile = (TrackTile) getConnection();
		Block2 block = g.paintCrossing(tile);
		TrackSide side = (block != null) ? block.getDirection().getSide() : TrackSide.NONE;
		// The painter reports how many steps it drew; the panels are drawn only when there is more
		// than one.
		int steps = g.drawTransferTable(bounds, getOrientation2(), side, turnouts, step, this);

		double ox = getCenterX();
		double oy = getCenterY();
		if (steps > 1) {
			// The stop panel is drawn only once a pivot is known; the canvas is shifted by the
			// pivot's offset from the center and then shifted back, so later drawing is
			// unaffected.
			if (!Double.isNaN(pivotAngle)) {
				double dx = pivotX - ox;
				double dy = pivotY - oy;
				g.translate(dx, dy);
				drawSide(g, pivotAngle, pivotX, pivotY);
				g.translate(-dx, -dy);
			}
			drawMain(g, block, pivotAngle, ox, oy);
		}
	}

	/**
	 * Finds the step index corresponding to the given position.
	 * Returns -1 if there is no actual step at the given position.
	 */
	int findStepIndex(ConnectionSet turnouts, Point2 point) {
		Bounds bounds = getElement();
		Direction orientation = getOrientation2();

		// the margins of the inner area depend on the size of the table
		int sizeInBlocks = Math.round(Math.min(bounds.width, bounds.height) / 21.0f);

		double radius = (sizeInBlocks > 2) ? 3 : 0;
		double r = (sizeInBlocks > 3) ? 10.5 : 5.25;

		// dimensions across and along the track, depending on the orientation
		boolean horizontal = (orientation == Direction.WEST) || (orientation == Direction.EAST);
		// Width is always measured across the track and height along it, so the two are swapped
		// for a west or east orientation.
		int width = horizontal ? getHeight() : getWidth();
		int height = horizontal ? getWidth() : getHeight();

		// position relative to the tile origin
		double x = point.getX() - getPixelX();
		// Point relative to the tile's pixel origin.
		double y = point.getY() - getPixelY();

		// trackWidth is the centerline across the track; trackLength is the table length in 21 px
		// blocks, for example 105 px gives 5.
		double trackWidth = width / 2.0;
		double trackLength = Math.round(height / 21.0f);

		// With width 63 and a table of at least four blocks (r 10.5, radius 3): shelfLow 18 and
		// shelfHigh 21, so |position| < 18 is the table bed, 18 to 21 is a step, and beyond 21 the
		// boundary search is used.
		double shelfLow = trackWidth - r - radius;
		double shelfHigh = trackWidth - r;

		// position is the offset across the track from the centerline; delta is the coordinate
		// along the track.
		double position = horizontal ? y - trackWidth : x - trackWidth;
		double delta = horizontal ? x : y;
		if (Math.abs(position) < shelfLow) return -1;

		int last = turnouts.getSize();
		// Step 0 lies 10.5 px from one end: for EAST and SOUTH the index is counted from the
		// start, and for WEST and NORTH it is counted back from trackEnd.
		double trackEnd = height - 10.5;
		// The spacing of steps along the track in pixels; for example, five blocks long with three
		// positions gives (5 - 1) / 2 * 21 = 42. A single position divides by zero.
		double step = (trackLength - 1) / (last - 1.0) * 21.0;
		TrackSide next = TrackSide.NONE;
		double index = -1;
		// Tracing height 105 with three positions gives step 42: for EAST, delta 52.5 gives (52.5
		// - 10.5) / 42 = 1, and for WEST, (94.5 - 52.5) / 42 = 1. Any other orientation leaves
		// index -1 and side NONE.
		switch (orientation) {
			case WEST: {
				index = (trackEnd - delta) / step;
				next = (position > 0) ? TrackSide.PREV : TrackSide.NEXT;
				break;
			}
			case EAST: {
				index = (delta - 10.5) / step;
				next = (position < 0) ? TrackSide.PREV : TrackSide.NEXT;
				break;
			}
			case NORTH: {
				index = (trackEnd - delta) / step;
				next = (position < 0) ? TrackSide.PREV : TrackSide.NEXT;
				break;
			}
			case SOUTH: {
				index = (delta - 10.5) / step;
				next = (position > 0) ? TrackSide.PREV : TrackSide.NEXT;
				break;
			}
		}
		int rounded = (int) Math.round(index);
		// Points close to the track, or any point while no boundary exists, get the rounded
		// along-track index.
		if (Math.abs(position) <= shelfHigh || boundary == null) return rounded;

		// Outside the inner area: look for the nearest connection of the boundary on that side,
		// with the point relative to the tile center
		ImmutableList values = turnouts.filterSide(next.toDirection());
		// Capped at both counts so that i indexes the filtered connections and the boundary
		// positions on that side alike.
		int size = Math.min(boundary.countFor(next), values.size());
		double dx = x - getWidth() / 2;
		double dy = y - getHeight() / 2;

		double distance = Double.MAX_VALUE;
		int result = -1;
		// Find boundary with smallest distance
		for (int i = 0; i < size; ++i) {
			Connection2 value = (Connection2) values.get(i);
			// Only connections within two steps of the along-track index are candidates.
			if (Math.abs(value.getStep() - rounded) >= 3) continue;

			Position boundaryPosition = boundary.getBoundary(next, i);
			// Boundary positions are in blocks and are scaled by 21 to pixels, then compared with
			// the point relative to the tile center.
			double pivotDistance = Geometry.distance(boundaryPosition.getX() * 21, boundaryPosition.getY() * 21, dx, dy);

			if (pivotDistance < distance) {
				distance = pivotDistance;
				result = value.getStep();
			}
		}
		// The nearest candidate must lie within one block (21 px); otherwise no step is hit.
		if (result < 0 || distance >= 21) return -1;
		return result;
	}

	@Override
	public boolean handleEvent(PointerEvent pointerState) {
		// Any press that gets past this line is reported as handled, even with no table or a
		// locked table.
		if (!pointerState.isPressed()) return false;
		if (dispatchEvent(pointerState)) return true;

		// Without a transfer table there is nothing to change
		TrainPorts turnout = getTurnout();
		if (turnout == null) return true;

		// Shift and Ctrl together toggle the lock; otherwise the clicked step is applied only
		// while the table is unlocked and a step was found.
		if (pointerState.isShift() && pointerState.isCtrl()) {
			turnout.toggleLock();
		}
		else if (!turnout.getLock().isLocked()) {
			int value = findStepIndex(turnout.getConnectionSet(), pointerState.getStart());
			if (value >= 0) {
				turnout.setPosition(value);
			}
		}
		return true;
	}

	/**
	 * Update status with turnout information on given position.
	 */
	protected boolean describeStep(ItemWriter status, Point2 point, TrainPorts turnout) {
		// The base part status is written first; the step line is added only when the point hits a
		// step, and then true is returned even if the base wrote nothing.
		boolean result = super.writeExtra(status, point, turnout);

		int index = findStepIndex(turnout.getConnectionSet(), point);
		if (index < 0) return result;

		status.newLine();
		status.writeText(STEP_LABEL);
		status.writeChar('=');
		status.writeInt(index + 1); // display with number starting at 1

		return true;
	}

	@Override
	protected boolean writeExtra(ItemWriter status, Point2 point, StationSettings signal) {
		return describeStep(status, point, (TrainPorts) signal);
	}

	public Item createView(ItemContainer layout) {
		return createElement(layout);
	}

	public BaseItem duplicate() {
		return copy();
	}

	@Override
	public AnchorBase toBase() {
		// May be null while the boundary has not been built.
		return getBoundary();
	}

	@Override
	public Limits getView() {
		// The view limits are the current step, NONE when no table is attached.
		return getStep();
	}
}
