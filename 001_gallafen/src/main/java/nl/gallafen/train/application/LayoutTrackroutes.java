package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.listener2.ZoneListener;
import nl.gallafen.train.model.Link;
import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.util.ImmutableList;

/**
 * The track routes of the layout of the service, in their order; its listeners are told when a
 * route is attached or detached.
 */
final class LayoutTrackroutes implements TrackrouteProvider
{
	private final List<Link> trackroutes = new ArrayList<>();
	private final List<ZoneListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public synchronized ImmutableList getTrackroutes()
	{
		return ImmutableList.copyOfList(trackroutes);
	}

	/**
	 * Adds a track route; the listeners are told.
	 */
	void attach(Link link)
	{
		synchronized (this)
		{
			trackroutes.add(link);
		}
		for (ZoneListener listener : listeners)
		{
			listener.onAttached(this, link);
		}
	}

	/**
	 * Removes a track route; the listeners are told when it was there.
	 */
	void detach(Link link)
	{
		boolean removed;
		synchronized (this)
		{
			removed = trackroutes.remove(link);
		}
		if (removed)
		{
			for (ZoneListener listener : listeners)
			{
				listener.onDetached(this, link);
			}
		}
	}

	@Override
	public void add(Link link)
	{
		attach(link);
	}

	/**
	 * Replaces all track routes by the given ones, in their order; the listeners are told once.
	 */
	@Override
	public void setItems(ImmutableList items)
	{
		synchronized (this)
		{
			trackroutes.clear();
			for (Object item : items)
			{
				trackroutes.add((Link) item);
			}
		}
		for (ZoneListener listener : listeners)
		{
			listener.onEvent(this);
		}
	}

	/**
	 * Removes all track routes; the listeners are told once.
	 */
	void clear()
	{
		synchronized (this)
		{
			trackroutes.clear();
		}
		for (ZoneListener listener : listeners)
		{
			listener.onEvent(this);
		}
	}

	@Override
	public void addListener(ZoneListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(ZoneListener listener)
	{
		listeners.remove(listener);
	}
}
