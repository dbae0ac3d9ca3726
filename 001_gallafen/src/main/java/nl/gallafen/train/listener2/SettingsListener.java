/*
 * Callbacks for a SettingsHolder: a Signal2 attached or detached, a bare event, and an event with
 * the Signal2, SettingsData and an untyped value.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.SettingsData;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SettingsHolder;

public abstract interface SettingsListener
extends Listener
{
	void onAttached(SettingsHolder holder, Signal2 signal);

	void onDetached(SettingsHolder holder, Signal2 signal);

	void onEvent(SettingsHolder holder);

	void onEvent(SettingsHolder holder, Signal2 signal, SettingsData e, Object o);
}
