/*
 * Tracks a locomotive's speed information for LocomotiveSpeedPanel. Generic valueChanged
 * notifications are narrowed to onLightDetail. Only the forward and backward speed-info attributes
 * trigger a refresh of the owning panel, and that refresh is queued on the Swing event thread.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.StateFlags;

/**
 * Vernieuwt het snelheidspaneel bij wijziging van de
 * snelheidsinformatie van een locomotief.
 */
class LocomotiveTrackListener extends LightAdapter {
	
	//---------------------------------------------------------------
	// Member-variables.
	//---------------------------------------------------------------
		
	/** Onderliggend paneel. **/
	final LocomotiveSpeedPanel owner;
	
	//---------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------

	/**
	 * Creëert een nieuw exemplaar van <code>LocomotiveTrackListener</code>.
	 * @param panel onderliggend paneel.
	 */
	LocomotiveTrackListener(final LocomotiveSpeedPanel panel) {		
		super();
		owner = panel;
	}

	//---------------------------------------------------------------
	// Implementation of TrackListener.
	//---------------------------------------------------------------
	
	@Override
	public void onLightDetail(
			final DecoderLocomotive loc, final Attribute key, final Object value) {
		// Every other attribute change is ignored, so the panel redraws only when a speed table
		// changes.
		if (key == Attribute.SPEED_INFO ||
				key == Attribute.SPEED_INFO_BACKWARDS) {
			// invokeLater runs the refresh on the Swing event thread whichever thread sent the
			// notification, and loc is captured for when it runs.
			SwingUtilities.invokeLater(() -> owner.refreshTrain(loc));
		}
	}
	
	@Override
	public void valueChanged(
			final Configurable item, final StateFlags key, final Object value) {
		// Both casts assume the item is a DecoderLocomotive and the key an Attribute; anything
		// else throws ClassCastException.
		onLightDetail(
				(DecoderLocomotive)item,
				(Attribute)key,
				value);
	}	
	
}
