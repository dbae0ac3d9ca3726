/*
 * Holds the current set of route entries as one immutable list, swapped whole under the object's
 * monitor. Queries read the list once and then work on that list without locking. Locking and
 * weight are judged only from entries whose track is a TurnoutModel, and other entries add
 * nothing.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TurnoutModel;

public final class RouteOccupancy
{
	/**
	 * Never changed in place, so a list returned by getOccupants or replace stays stable while
	 * callers use it.
	 */
	private ImmutableList occupants = ImmutableList.empty();
	
	public ImmutableList clear()
	{
		// This goes through the synchronized replace, so it too returns the previous occupants.
		return replace(ImmutableList.empty());
	}
	
	// returns the previous occupants
	public synchronized ImmutableList replace(Collection items)
	{
		ImmutableList old = occupants;
		occupants = ImmutableList.copyOf(items);
		return old;
	}
	
	public synchronized ImmutableList getOccupants()
	{
		return occupants;
	}
	
	public boolean isEmpty()
	{
		return getOccupants().isEmpty();
	}
	
	public boolean isOccupied()
	{
		return anyLocked(getOccupants());
	}
	
	public float getTotalWeight()
	{
		return sumWeights(getOccupants());
	}
	
	public boolean hasUnlockedEntries()
	{
		ImmutableList occ = getOccupants();
		// An empty list yields false, and so does a list with any locked entry.
		return !occ.isEmpty() && !anyLocked(occ);
	}
	
	/**
	 * Only positive getMaxSpeed values count, so speeds 3, 0 and -1 plus one non-TurnoutModel
	 * entry total 3, and an empty collection gives 0.
	 */
	public static float sumWeights(Collection items)
	{
		float total = 0;
		for(Iterator iter = items.iterator(); iter.hasNext();)
		{
			RouteTrack entry = (RouteTrack)iter.next();
			Signal block = entry.getTrack();
			if(block instanceof TurnoutModel)
			{
				float load = ((TurnoutModel)block).getMaxSpeed();
				if(load > 0)
				{
					total += load;
				}
			}
		}
		return total;
	}
	
	public static boolean anyLocked(Collection items)
	{
		for(Iterator iter = items.iterator(); iter.hasNext();)
		{
			RouteTrack entry = (RouteTrack)iter.next();
			Signal block = entry.getTrack();
			if(block instanceof TurnoutModel)
			{
				Sensor track = ((TurnoutModel)block).getTrack();
				// A TurnoutModel with a null track is skipped, and the search ends at the first
				// locked one.
				if(track != null && track.isLocked())
				{
					return true;
				}
			}
		}
		return false;
	}
}
