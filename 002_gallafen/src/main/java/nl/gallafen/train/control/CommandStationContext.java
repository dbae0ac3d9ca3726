package nl.gallafen.train.control;

import nl.gallafen.train.control4.TrackEventListener;

/**
 * Controller that is also an ErrorHandler, with a track event handler and a settings listener.
 */
public interface CommandStationContext extends Controller, ErrorHandler {

	public TrackEventListener getHandler();

	public void setListener( Settings listener );

}
