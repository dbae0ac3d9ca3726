/*
 * Base for accessory tiles that carry two panels besides the accessory part: a block panel
 * (mainLink) and a stop panel (sideLink). Hit testing, component lookup, input dispatch and status
 * text all check mainLink first, then sideLink, and only then fall back to the part itself. Part
 * events are routed through onConfigChanged so that subclasses can intercept single fields. The
 * posted update tasks always call rebuildSteps before notifying listeners or refreshing.
 * Connecting through connect or connectWith binds the block that was shown before the connection
 * changed again once the connection succeeds.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.FeedbackWriter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.route.DrawLayer;

/**
 * Base class for all accessory connection layout items.
 * An accessory connection connects an accessory to the layout on which it is used.
 * This implementation provides common functionality for all connections, such as block and stop placement.
 */
public abstract class BaseConnection extends AccessoryTile implements StopHolder, SizedElement, SignalPart {

	/**
	 * Holds the block shown beside the tile, and it is the only store of orientation, alignment
	 * and spacing: the getters below read them from here.
	 */
	private final BlockPanel mainLink;
	/**
	 * Holds the stop item; it is created centered with zero spacing and only follows orientation
	 * changes, not alignment or spacing.
	 */
	private final InfoLabel sideLink;

	protected BaseConnection(Direction orientation, Alignment alignment, float spacing) {
		this.mainLink = new BlockPanel(this, orientation, alignment, spacing);
		this.sideLink = new InfoLabel(this, orientation, Alignment.CENTER, 0);
	}

	/**
	 * The copy gets new panels owned by this instance, built from the other instance's panels, so
	 * the two tiles do not share panel objects.
	 */
	protected BaseConnection(BaseConnection other) {
		super(other);
		this.mainLink = new BlockPanel(this, other.mainLink);
		this.sideLink = new InfoLabel(this, other.sideLink);
	}

	@Override
	public void dispose() {
		mainLink.detach();
		sideLink.release();
		super.dispose();
	}

	@Override
	public final DrawLayer getKind() {
		return DrawLayer.TABLE;
	}

	// -------------------------------------------------------------------------
	// Geometry
	// -------------------------------------------------------------------------

	@Override
	public final boolean containsAt(Point2 point) {
		// A point on either panel counts as inside, so clicks on a panel that sticks out of the
		// tile still reach this item.
		return super.containsAt(point) ||
				mainLink.contains(point) ||
				sideLink.contains(point);
	}

	@Override
	public final boolean intersects(nl.gallafen.graphics.Bounds area) {
		return super.intersects(area) ||
				mainLink.intersects(area) ||
				sideLink.intersects(area);
	}

	// -------------------------------------------------------------------------
	// Block placement (mainLink)
	// -------------------------------------------------------------------------

	@Override
	public void assignPlacement(Block2 block) {
		// Goes straight to the base connect with a BlockReference, bypassing connectWith, so the
		// block panel is not rebound here.
		super.connect(new BlockReference(block));
	}

	public boolean connectWith(TrackTile connected) {
		// The current block is read before connecting and bound again only when the connection
		// succeeds; on failure the panel is left untouched and false is returned.
		Block2 current = getTrainAt();
		if (super.connect(connected)) {
			mainLink.bindBlock(current);
			return true;
		}
		return false;
	}

	@Override
	public BlockReference getLayout() {
		// Only a connection made through assignPlacement is a BlockReference; any other TrackTile
		// connection, or none, yields null.
		TrackTile connected = (TrackTile) getConnection();
		return (connected instanceof BlockReference layout) ? layout : null;
	}

	@Override
	public final Block2 getTrainAt() {
		return mainLink.getBlock();
	}

	@Override
	public void setPlacement(Block2 block) {
		mainLink.setBlock(block);
	}

	public final void drawMain(Painter g, Block2 block, double angle, double px, double py) {
		mainLink.paint(g, block, angle, px, py);
	}

	public final void drawSide(Painter g, double angle, double px, double py) {
		sideLink.draw(g, angle, px, py);
	}

	// -------------------------------------------------------------------------
	// Orientation, alignment and spacing
	// -------------------------------------------------------------------------

	@Override
	public final Direction getOrientation() {
		return mainLink.getOrientation();
	}

	@Override
	public final void setOrientation(Direction orientation) {
		// Orientation is applied to both panels so they stay consistent, while alignment and
		// spacing apply only to the block panel.
		mainLink.setOrientation(orientation);
		sideLink.setOrientation(orientation);
	}

	@Override
	public Alignment getAlignment() {
		return mainLink.getAlignment();
	}

	@Override
	public void setAlignment(Alignment alignment) {
		mainLink.setAlignment(alignment);
	}

	@Override
	public float getSpacing() {
		return mainLink.getSpacing();
	}

	@Override
	public void setSpacing(float spacing) {
		mainLink.setSpacing(spacing);
	}

	// -------------------------------------------------------------------------
	// Stop
	// -------------------------------------------------------------------------

	@Override
	public final RailItem getStop() {
		return sideLink.getCar();
	}

	@Override
	public final void setStop(RailItem stop) {
		sideLink.setCar(stop);
	}

	@Override
	public final void detachStop(RailItem stop) {
		stop.unlink();
	}

	// -------------------------------------------------------------------------
	// Updates
	// -------------------------------------------------------------------------

	protected abstract void rebuildSteps();

	/**
	 * A change to the configuration of the part; by default handled as any other event of the
	 * part.
	 */
	protected void onConfigChanged(TrackElement component, ConfigField field) {
		// Calls the base class handler rather than this class's onPartEvent, which would call
		// onConfigChanged again and recurse without end.
		super.onPartEvent(component, field);
	}

	@Override
	protected void onPartEvent(TrackElement element, ConfigField field) {
		onConfigChanged(element, field);
	}

	@Override
	protected final void rebuildAndNotify() {
		// The steps are rebuilt inside the posted task, before notifying, so attached listeners
		// see the new geometry.
		post(() -> {
			rebuildSteps();
			notifyAttached();
		});
	}

	@Override
	protected final void onChanged() {
		// Same order as rebuildAndNotify, but it refreshes this item instead of notifying attached
		// ones.
		post(() -> {
			rebuildSteps();
			refresh();
		});
	}

	/**
	 * Returns the class of the elements used in this connection.
	*/
	protected abstract Class elementClass();

	@Override
	public final Class getComponentClass(Point2 point) {
		// Panels take priority over the tile area, so where a panel overlaps the tile the panel's
		// type is reported.
		if (mainLink.contains(point)) {
			return Block2.class;
		}
		if (sideLink.contains(point)) {
			return RailItem.class;
		}
		return elementClass();
	}

	@Override
	public final boolean accepts(ResourceItem item) {
		// Identity comparison: the item must be the very block, stop or part held here, not an
		// equal one.
		return getTrainAt() == item
				|| getStop() == item
				|| getPart() == item;
	}

	@Override
	public final ResourceItem getComponent(Point2 point) {
		if (mainLink.contains(point)) {
			return mainLink.getBlock();
		}
		if (sideLink.contains(point)) {
			return sideLink.getCar();
		}
		return getPart();
	}

	@Override
	public final void setComponent(Point2 point, ResourceItem item) {
		// Dispatches by runtime type; null, or an item that is neither a block, a rail item nor an
		// instance of elementClass, is ignored.
		if (item instanceof Block2 block) {
			setPlacement(block);
			return;
		}
		if (item instanceof RailItem car) {
			setStop(car);
			return;
		}
		Class elementClass = elementClass();
		if (elementClass.isInstance(item)) {
			setPart((TrackElement) elementClass.cast(item));
		}
	}

	// -------------------------------------------------------------------------
	// Input
	// -------------------------------------------------------------------------

	protected final boolean dispatchEvent(PointerEvent pointerState) {
		// Routes by the gesture's start point; true means a panel consumed the event and the
		// caller must not act on the part.
		Point2 point = pointerState.getStart();
		if (mainLink.contains(point)) {
			mainLink.handleClick(pointerState);
			return true;
		}
		if (sideLink.contains(point)) {
			sideLink.handleInput(pointerState);
			return true;
		}
		return false;
	}

	/**
	 * Writes information on the component at the given position.
	 */
	@Override
	public final boolean appendStatus(ItemWriter status, Point2 point) {
		// The branches are exclusive: a point on a panel whose item is null returns false and
		// never falls back to the part's status.
		if (mainLink.contains(point)) {
			Block2 block = mainLink.getBlock();
			if (block != null) {
				return TrainItem2.appendBlockInfo(status, block);
			}
		}
		else if (sideLink.contains(point)) {
			RailItem car = sideLink.getCar();
			if (car != null) {
				return FeedbackWriter.write(status, car);
			}
		}
		else {
			StationSettings signal = (StationSettings) getPart();
			if (signal != null) {
				return writeExtra(status, point, signal);
			}
		}
		return false;
	}

	/**
	 * Provides additional information on the connection signal.
	 */
	protected boolean writeExtra(ItemWriter status, Point2 point, StationSettings signal) {
		// Default extra status is just the generic part status; subclasses add their own lines
		// after it.
		return appendPartStatus(status, signal);
	}

	// -------------------------------------------------------------------------
	// Connection
	// -------------------------------------------------------------------------

	@Override
	public boolean connect(Connection connected) {
		// Every connection goes through connectWith so the block panel is rebound after
		// reconnecting.
		return connectWith((TrackTile) connected);
	}
}
