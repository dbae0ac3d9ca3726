/*
 * Extends the count callback with CounterGroup notifications: Accessories attached or detached, a
 * bare event, and an event carrying TrackData and an untyped value.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.CounterGroup;
import nl.gallafen.train.model.TrackData;

public abstract interface CounterTrackListener
extends CountListener
{
	void onDetached(CounterGroup group, Accessories accessories);

	void onAttached(CounterGroup group, Accessories accessories);

	void onEvent(CounterGroup group);

	void onEvent(CounterGroup group, Accessories accessories, TrackData k, Object o);
}
