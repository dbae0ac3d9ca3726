/*
 * Runs a task once, after a locomotive's direction has turned opposite to what it was.
 * LocomotiveSpeedPanel.runAfterSpeed records the direction, attaches this listener and refreshes
 * the locomotive. Each direction notification then compares the locomotive's current direction
 * with the recorded one. On a match the listener detaches itself and queues the task on the Swing
 * event thread.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;

//------------------------------------------------------------------------------
// SpeedCompletionListener
//------------------------------------------------------------------------------
class SpeedCompletionListener extends LightAdapter {

	//---------------------------------------------------------------
	// Member-variables.
	//---------------------------------------------------------------

	/** De richting bij het aanmaken van deze listener.**/
	final Direction2 direction;

	/** De locomotief. **/
	final DecoderLocomotive locomotive;

	/** De taak die moet worden gestart. **/
	final Runnable task;

	/** Onderliggend paneel. **/
	final LocomotiveSpeedPanel panel;

	//---------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------

	SpeedCompletionListener(
			final LocomotiveSpeedPanel p,
			final Direction2 d,
			final DecoderLocomotive loc,
			final Runnable t) {
		super();
		panel = p;
		// The direction is fixed at creation, and every later notification is compared against
		// this reference.
		direction = d;
		locomotive = loc;
		task = t;
	}

	//---------------------------------------------------------------
	// Implementation of TrackListener.
	//---------------------------------------------------------------

	public void onDirectionChanged(final DecoderLocomotive loc, final Direction2 dir) {
		// The check reads the direction from the stored locomotive, not from the loc or dir
		// arguments of the notification.
		if (direction.isOpposite(locomotive.getDirection())) {
			// Removing the listener before queuing the task keeps a later direction change from
			// scheduling the task a second time.
			locomotive.removeListener(this);
			SwingUtilities.invokeLater(task);
		}
	}

	@Override
	public void onChange(final Locomotive item, final Direction2 dir) {
		// onChange narrows a Locomotive to DecoderLocomotive; any other locomotive type makes the
		// cast throw ClassCastException.
		onDirectionChanged((DecoderLocomotive)item, dir);
	}

}
