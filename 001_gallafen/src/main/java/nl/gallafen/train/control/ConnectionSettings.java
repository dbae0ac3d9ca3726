package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.handlers.StateListener;

/**
 * The station a station interface belongs to: the interface reads its host, channel, listener and
 * settings from here on each call, and hands a changed copy of the settings back through
 * releaseSettings.
 */
public interface ConnectionSettings extends TrainSystem, IoErrorCallback, BusConfig
{
	Host getHost();

	int getChannel();

	/**
	 * Null while nobody listens to this station.
	 */
	StateListener getListener();

	void releaseSettings(Specifics settings);

	/**
	 * Bus errors are reported like any other communication error of the station.
	 */
	@Override
	default void handleError(IOException error)
	{
		onIoError(error);
	}
}
