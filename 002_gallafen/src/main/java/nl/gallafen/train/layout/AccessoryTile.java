package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.Detail;
import nl.gallafen.train.view.PropertyWriter;
import nl.gallafen.util.Messages;

/**
 * Board piece bound to at most one track element. It listens to that element and repaints attached
 * views when the element changes.
 */
public abstract class AccessoryTile extends AbstractTrackPiece implements Linkable2 {
	private static final String STATE_KEY = Messages.get("accessory.state");
	private TrackElement part;
	/**
	 * One listener instance is added and removed, so setPart must detach it from the old part
	 * before attaching it to the new one.
	 */
	protected final TimetableListener partListener = new AccessoryListener(this);

	// Cloning constructor
	protected AccessoryTile(AccessoryTile other) {
		super(other);
		setPart(other.getPart());
	}

	protected AccessoryTile(Direction head) {
		super(head);
	}

	protected AccessoryTile() {
	}

	protected void rebuildAndNotify() {
		notifyAttached();
	}

	protected void onPartEvent(TrackElement element, ConfigField field) {
		// A change to the type field is posted and handled later as a part addition. Other fields
		// refresh only when a subclass accepts them.
		if (field.isTypeField())
			post(() -> onPartAdded(element));
		else if (acceptsEvent(field))
			notifyAttached();
	}

	protected boolean acceptsEvent(ConfigField field) {
		return false;
	}

	protected void onPartAdded(TrackElement element) {
		notifyAttached();
	}

	protected void onPartRemoved(TrackElement element) {
		notifyAttached();
	}

	protected void onPartChanged(TrackElement element) {
		notifyAttached();
	}
	protected void onStateChange() {
		onStateChange(part);
	}

	/**
	 * A change of state of the part; by default the tile is redrawn.
	 */
	protected void onStateChange(TrackElement part) {
		notifyAttached();
	}
	@Override
	public void dispose() {
		// The listener is removed before dropping the reference, so the old part no longer
		// notifies a disposed piece.
		if (part != null) {
			part.removeListener(partListener);
			part = null;
		}
		super.dispose();
	}

	protected void onPartDetached(TrackElement element) {
		if (part == element)
			setPart(null);
	}

	public final Reservation getModel() {
		// With no part this returns Reservation.INVALID instead of null.
		return part != null ? part.getReservation() : Reservation.INVALID;
	}

	public final TrackElement getPart() {
		return part;
	}

	protected final void setPart(TrackElement part) {
		// Setting the same part again does nothing and sends no notification.
		if (this.part != part) {
			if (this.part != null)
				this.part.removeListener(partListener);
			this.part = part;
			if (part != null)
				part.addListener(partListener);
			rebuildAndNotify();
		}
	}

	/**
	 * Describes the part on a line of the writer.
	 *
	 * @return false when there is no part to describe.
	 */
	protected boolean describePart(PropertyWriter writer, TrackElement part) {
		if (part == null)
			return false;
		writer.addPart(part);
		return true;
	}

	@Override
	public boolean accepts(ResourceItem item) {
		return getPart() == item;
	}

	@Override
	public ResourceItem getComponent(Point2 p) {
		return getPart();
	}

	@Override
	public boolean appendStatus(ItemWriter status, Point2 point) {
		TrackElement part = getPart();
		if (part == null)
			return true;
		return appendPartStatus(status, part);
	}

	static final boolean appendPartStatus(ItemWriter status, TrackElement part) {
		status.writeObject(part);
		
		Detail detail = status.getCurrent(); 
		// The state line is added only at detail levels that show state. The reservation line is
		// added only when the level also shows reservations and a reservation exists.
		if (detail.isNotBase()) {
			status.newLine();
			status.writeText(STATE_KEY);
			status.writeChar('=');
			status.writeObject(part.getHead());
			if (detail.isFull()) {
				Reservation reservation = part.getReservation();
				if (reservation.isReserved()) {
					status.newLine();
					status.writeObject(reservation);
				}
			}
		}
		return true;
	}
}
