/*
 * Sends the decoder info and slot indices of items owned by one owner to a SlotVisitor. The
 * constructor builds three listener adapters that call back into dispatchAddresses or dispatch.
 * register attaches them to the session's objects, counter tracks and crossings, and unregister
 * detaches the same instances.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.CounterTrackListener;
import nl.gallafen.train.listener2.CrossingListener;
import nl.gallafen.train.listener2.ObjectListener;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.OwnedItem;
import nl.gallafen.train.model.Slot;

/**
 * Dispatcher to forward trains events from a session to a protocol.
 */
public final class TrainEventDispatcher
{
	private final Host session;
	private final Owner owner;
	private final SlotVisitor visitor;

	/**
	 * Create a new train event dispatcher.
	 *
	 * @param session the top session to watch
	 * @param owner the owner of the items to dispatch
	 * @param visitor the visitor that need to receive the addresses
	 */
	public TrainEventDispatcher(Host session, Owner owner, SlotVisitor visitor)
	{
		this.session= session;
		this.owner= owner;
		this.visitor= visitor;

		this.vehicleListener= new VehicleListenerAdapter(this);
		this.signalListener= new SignalListenerAdapter(this);
		this.routeListener= new RouteListenerAdapter(this);
	}

	/**
	 * Follows the event's Slot chain through next() until null. It visits only the indices that
	 * the item's own slots contain, and every index when the item has no slots. For example, a
	 * chain 3,5 with item slots holding 5 visits only 5.
	 */
	final void dispatchAddresses(final Item vehicle, final Slot boundaries)
	{
		if (isOwnTrain((OwnedItem)vehicle)) {
			final var decoder= vehicle.getDecoderInfo();
			var slot= boundaries;
			var limits= vehicle.getSlots();
			while (slot!=null) {
				final var idx= slot.getIndex();
				if (limits==null || limits.contains(idx))
					this.visitor.accept(decoder, idx);
				slot= slot.next();
			}
		}
	}
	/**
	 * Visits every index in the item's own slot chain, and visits nothing when getSlots() returns
	 * null.
	 */
	final void dispatch(final Item vehicle)
	{
		if (isOwnTrain((OwnedItem)vehicle)) {
			final var decoder= vehicle.getDecoderInfo();
			var slot= vehicle.getSlots();
			while (slot!=null) {
				final var idx= slot.getIndex();
				this.visitor.accept(decoder, idx);
				slot= slot.next();
			}
		}
	}
	private final ObjectListener vehicleListener;
	private final CounterTrackListener signalListener;
	private final CrossingListener routeListener;

	public final void register()
	{
		this.session.getObjects().addListener(this.vehicleListener);
		this.session.getCounterTracks().addListener(this.signalListener);
		this.session.getCrossings().addListener(this.routeListener);
	}
	public final void unregister()
	{
		this.session.getObjects().removeListener(this.vehicleListener);
		this.session.getCounterTracks().removeListener(this.signalListener);
		this.session.getCrossings().removeListener(this.routeListener);
	}

	/**
	 * Compares owners by identity, so a distinct owner object that is equal does not match.
	 */
	private boolean isOwnTrain(final OwnedItem vehicle)
	{
		if (vehicle.getOwner()==this.owner)
			return true;
		else
			return false;
	}
}
