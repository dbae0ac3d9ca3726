/*
 * Casts dispatch arguments to Signal2 and SettingsData and hands them to the matching onEvent
 * overload. Both overloads are empty, so nothing happens unless a subclass overrides them.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SettingsData;

public class SettingsAdapter
implements SettingsEventListener
{
	public void onEvent(Signal2 r, SettingsData e, Object o)
	{}

	public void onEvent(Signal2 s)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		onEvent((Signal2) element, (SettingsData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((Signal2) element);
	}
}
