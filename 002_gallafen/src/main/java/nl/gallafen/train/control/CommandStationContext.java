package nl.gallafen.train.control;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.control4.TrackEventListener;

/**
 * Controller that is also an IoErrorCallback, with a track event handler and a settings listener.
 */
public interface CommandStationContext extends Controller, IoErrorCallback, nl.gallafen.train.device.ControlInterface {

	public TrackEventListener getListener();

	public void setSpecifics( Specifics listener );

	/**
	 * @return the number of the command station
	 */
	public int getNumber();

}
