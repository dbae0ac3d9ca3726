package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ElementData;
import nl.gallafen.train.model.ModelElement;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SettingsData;

/**
 * Forwards generic events to Signal2 overloads, which do nothing by default.
 */
public class SettingsAdapter
implements SettingsEventListener
{
	public void onEvent(Signal2 r, SettingsData e, Object o)
	{}

	public void onEvent(Signal2 s)
	{}

	@Override
	public void onEvent(ModelElement element, ElementData data, Object o)
	{
		// The element must be a Signal2 and the data SettingsData, or the cast throws
		// ClassCastException.
		onEvent((Signal2) element, (SettingsData) data, o);
	}

	@Override
	public void onEvent(ModelElement element)
	{
		onEvent((Signal2) element);
	}
}
