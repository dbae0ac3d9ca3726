/*
 * Callbacks for a Car on a Track: start, stop, pause, speed and direction changes, IOException
 * failures, plus a bare onEvent and one carrying a TrackEvent with a value.
 */
package nl.gallafen.train.listener2;

import java.io.IOException;

import nl.gallafen.train.control.Track;
import nl.gallafen.train.control.TrackEvent;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.DeviceAddress;

public abstract interface CarListener
extends Listener
{
	void onStart(Car c, Track t);

	void onStop(Car c, Track t);

	void onEvent(Car c);

	void onEvent(Car c, Track t, TrackEvent e, Object r);

	void onPause(Car c, Track t);

	void onError(Car c, Track t, IOException e);
	
	void onDirectionChanged(Car c, Track t, DeviceAddress address, boolean i);
	
	void onSpeedChanged(Car c, Track t, int speed);
}
