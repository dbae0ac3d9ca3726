package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.CounterGroup;
import nl.gallafen.train.model.TrackData;

/**
 * Counter group callbacks on top of counting.
 */
public abstract interface CounterTrackListener
extends CountListener
{
	void onDetached(CounterGroup c, Accessories a);

	void onAttached(CounterGroup c, Accessories a);

	void onEvent(CounterGroup c);

	void onEvent(CounterGroup c, Accessories a, TrackData k, Object o);
}
