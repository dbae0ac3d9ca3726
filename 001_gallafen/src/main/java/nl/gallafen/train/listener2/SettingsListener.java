package nl.gallafen.train.listener2;

import nl.gallafen.train.model.SettingsData;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SettingsHolder;

/**
 * Settings holder callbacks.
 */
public abstract interface SettingsListener
extends Listener
{
	void onAttached(SettingsHolder h, Signal2 s);

	void onDetached(SettingsHolder h, Signal2 s);

	void onEvent(SettingsHolder h);

	void onEvent(SettingsHolder h, Signal2 s, SettingsData e, Object o);
}
