/*
 * Empty CountListener implementation; subclasses override onCounted to receive counts.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.control.Track;

public class CountAdapter
implements CountListener
{
	@Override
	public void onCounted(Track t, int i, int c, int d)
	{}
}
