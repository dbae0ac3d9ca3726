/*
 * Tile whose part is one AspectElement. It draws that element's aspect with a reservation overlay,
 * builds an AspectItem covering the tile's area, and on a double-click cycles the aspect. Its
 * component slots accept only AspectElement, which keeps getTrack's cast valid.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.AspectItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.view.ViewController;

/*
 * Model for the track accessories
 */
public final class TrackAccessory extends AccessoryTile implements SizedElement {

	public TrackAccessory() {
		super(Direction.NONE);
	}

	protected TrackAccessory(TrackAccessory toClone) {
		super(toClone);
	}

	public TrackAccessory copy() {
		return new TrackAccessory(this);
	}

	public AspectItem createModel(ViewController context) {
		AspectItem model = new AspectItem(this.getTileX(), this.getTileY(), this.getTileWidth(), this.getTileHeight());
		model.setAspect(getTrack());
		return model;
	}

	public final AspectElement getTrack() {
		return (AspectElement) getPart();
	}

	public final void setTrack(AspectElement track) {
		setPart(track);
	}

	// Must return a non-null aspect
	private static Block aspectOf(AspectElement t) {
		Block fallback = Block.NONE;
		if (t != null) {
			Block start = t.getStartAspect();
			// Start and end are compared by identity: the same object gives that aspect, or NONE
			// if it is null; two different objects give MIXED.
			return start == t.getEndAspect() ? (start instanceof Block ? start: Block.NONE) : Block.MIXED;
		}
		return fallback;
	}

	@Override
	public final Class getComponentClass(Point2 p) {
		return AspectElement.class;
	}

	@Override
	public final void setComponent(Point2 p, ResourceItem item) {
		// Items of any other type are ignored, leaving the current track in place.
		if (item instanceof AspectElement)
			setTrack((AspectElement) item);
	}

	@Override
	public void draw(Painter painter) {
		AspectElement track = getTrack();
		// With no track, or with state display off, the aspect is drawn as NONE with no overlay;
		// the short-circuit keeps getReservation from being called on null.
		boolean shown = track != null && painter.getOptions().showsState();
		Block aspect = !shown ? Block.NONE : aspectOf(track);
		Indication overlay = shown && track.getReservation().isReserved() ? Indication.RESERVED : null;
		painter.paintNumber(getElement(), aspect);
		if (overlay != null)
			painter.drawIndication(overlay);
	}

	@Override
	public boolean handleEvent(PointerEvent e) {
		// Non-double-clicks return false; a double-click is always consumed, even when no track is
		// set.
		if (!e.isDoubleClick())
			return false;
		AspectElement t = this.getTrack();
		if (t != null) {
			// Shift is passed to cycleAspect as its second argument, and ctrl negated as its
			// third.
			boolean left = e.isShift();
			boolean right = e.isCtrl();
			if (left && right) {
				t.isBlocked();
			} else
				ActionRunner.cycleAspect(t, left, !right);
		}
		return true;
	}

	public Item createDrawable2(ViewController context) {
		return createModel(context);
	}

    public nl.gallafen.train.layout.BoardItem copyItem() {
    	return copy();
    }
}
