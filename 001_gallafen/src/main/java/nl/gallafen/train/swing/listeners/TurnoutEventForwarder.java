/*
 * Narrows the generic part events of ItemEventDispatch to turnouts for a TurnoutListener. The
 * removal, change and property-update callbacks pass a part on only when it is a SwitchRef, cast
 * to that type, and drop any other kind of part. The start callback hands the listener just the
 * world's id, and the finish callback forwards nothing.
 */
package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.edt.ItemEventDispatch;
import nl.gallafen.train.swing.table.TurnoutListener;

/**
 * Forwards world events about turnouts to a {@link TurnoutListener}.
 */

public final class TurnoutEventForwarder extends ItemEventDispatch {
	/**
	 * Single receiver of every forwarded event, fixed at construction.
	 */
	private final TurnoutListener target;

	public TurnoutEventForwarder(TurnoutListener target) {
		this.target = target;
	}

	@Override
	protected void onRemoved(ItemProvider world, TrackPart part) {
		if (part instanceof SwitchRef) {
			target.removed((SwitchRef) part);
		}
	}

	@Override
	protected void onChanged(ItemProvider world, TrackPart part) {
		if (part instanceof SwitchRef) {
			target.changed((SwitchRef) part);
		}
	}

	@Override
	protected void onStarted(ItemProvider world) {
		target.started(world.getId());
	}
	
	@Override
	protected void onFinished(ItemProvider world) {
	}

	@Override
	protected void onUpdated(ItemProvider world, TrackPart part,
			TrackPartProperty property) {
		if (part instanceof SwitchRef) {
			target.updated(world, (SwitchRef) part, property);
		}
	}


}
