/*
 * Turns locomotive factory events into work on the panel, following the same rules as the wagon
 * listener. A reset reloads the track rows, start and stop reload them only for active items
 * outside a train, and attribute changes are handled in onEvent.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

class TrackListener extends BaseTrainListener {

	final ItemTablePanel3 panel;

	TrackListener( ItemTablePanel3 aPanel ) {
		super();
		panel=aPanel;
	}

	@Override
	public void onReset( LocomotiveFactory aModel ) {
		panel.scheduleTrackRefresh();
	}

	@Override
	public void onStop( LocomotiveFactory aModel, DecoderLocomotive anItem ) {
		// An item that is inactive, or that already belongs to a train, causes no reload from
		// start or stop.
		if ( anItem.isActive() && anItem.getTrain3() == null ) {
			panel.scheduleTrackRefresh();
		}
	}

	@Override
	public void onStart( LocomotiveFactory aModel, DecoderLocomotive anItem ) {
		if ( anItem.isActive() && anItem.getTrain3() == null ) {
			panel.scheduleTrackRefresh();
		}
	}

	@Override
	public void onEvent( LocomotiveFactory aModel, DecoderLocomotive anItem, Attribute aProperty, Object o ) {
		// Locked attributes and the train link can change visibility, so these reload; others only
		// re-sort when the locomotive comparator uses them.
		if ( aProperty.isLocked() || aProperty == Attribute.TRAIN ) {
			panel.scheduleTrackRefresh();
		} else if ( panel.getSortKey().locoComparator().affects( aProperty ) ) {
			panel.scheduleSort();
		}
	}
}
