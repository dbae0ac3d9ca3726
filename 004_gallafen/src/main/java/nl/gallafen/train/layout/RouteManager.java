/*
 * Runs at most one RouteSelector per locomotive, kept in a map that is read and changed only under
 * that map's monitor. Selector calls such as startRoute and stopRoute are made after the monitor
 * is released. Each selector gets the shared executor, the reserver and one adapter, and that
 * adapter sends the selector's events to the listeners registered here. No route starts while
 * enabled is false.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListenerList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.train.events.SwitchListener;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.route.RouteReserver;
import nl.gallafen.train.route.RouteSelector;
import nl.gallafen.train.route.RouteState;

public final class RouteManager
{
	private static final Logger LOG = Logger.getLogger(RouteManager.class.getName());

	/**
	 * Keyed by locomotive, with each value a RouteSelector; the raw types mean casts happen on
	 * every read.
	 */
	private final Map routes = MapFactory.create();
	private final Scheduler executor;
	private final RouteReserver context;
	/**
	 * One RouteManagerAdapter is passed to every selector and also used by start for its own info
	 * messages.
	 */
	private final SwitchListener listener;
	private final ListenerList listeners = ListenerList.create();

	/**
	 * Volatile, so a change made on another thread is seen by startRoute without taking a lock.
	 */
	private volatile boolean enabled;

	public RouteManager(RouteReserver context)
	{
		executor = ScheduledTaskRunner.createPool("Route Controller", 1, 5);
		this.context = context;
		this.listener = new RouteManagerAdapter(this);
	}

	void notifyListeners(Locomotive2 loco, RouteState event)
	{
		for(Iterator iter = listeners.iterator(); iter.hasNext();)
		{
			SwitchListener next = (SwitchListener)iter.next();
			next.onRouteEvent(loco, event);
		}
	}

	void notifyListeners(Locomotive2 loco, RouteInfo detail)
	{
		for(Iterator iter = listeners.iterator(); iter.hasNext();)
		{
			SwitchListener next = (SwitchListener)iter.next();
			next.onRouteInfo(loco, detail);
		}
	}

	public void addListener(SwitchListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(SwitchListener listener)
	{
		listeners.remove(listener);
	}

	public void shutdown()
	{
		executor.shutdown();
		listeners.clear();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void stopAll()
	{
		final ImmutableList stopped;
		synchronized(routes)
		{
			// Values are taken and the map is cleared inside the lock, and each stopRoute then
			// runs outside it.
			if(routes.isEmpty())
			{
				return;
			}
			stopped = ImmutableList.copyOf(routes.values());
			routes.clear();
		}
		for(Iterator iter = stopped.iterator(); iter.hasNext();)
		{
			RouteSelector route = (RouteSelector)iter.next();
			route.stopRoute();
		}
	}

	public void release(Locomotive2 loco)
	{
		RouteSelector selector;
		synchronized(routes)
		{
			// The entry is removed before the stop, so a later start for this locomotive creates a
			// new selector.
			selector = (RouteSelector)routes.remove(loco);
		}
		if(selector != null)
		{
			selector.stopRoute();
		}
	}

	public void start(Locomotive2 loco, boolean force)
	{
		// The route comes from the locomotive's current signal, and without one the caller gets an
		// info key instead of a start.
		Signal2 init = loco.getSignal();
		if(init != null)
		{
			startRoute(loco, init, force);
		} else
		{
			if(LOG.isLoggable(Level.INFO))
			{
				LOG.info("Cannot start route for loc '"+ loco.getName2()+ "', because it has currently no route.");
			}
			if(listener != null)
			{
				// Sent through the adapter, so every registered listener receives the info for
				// this locomotive.
				listener.onRouteInfo(loco, RouteInfo.ofKey("route.info.start.null"));
			}
		}
	}

	private void startRoute(Locomotive2 loco, Signal2 init, boolean forward)
	{
		if(!isEnabled())
		{
			LOG.config("Route cannot be started, because not allowed by license");
			return;
		}
		RouteSelector selector;
		synchronized(routes)
		{
			selector = (RouteSelector)routes.get(loco);
			// A stored selector is reused only while its getBlock is this exact locomotive, and
			// otherwise a new one replaces the entry.
			if(selector == null || selector.getBlock() != loco)
			{
				selector = RouteSelector.create(executor, context, loco, listener);
				routes.put(loco, selector);
			}
		}
		// The flag reaches the selector unchanged, and start passes its force argument in this
		// position.
		selector.startRoute(init, forward);
	}

	public void pause(Locomotive2 loco)
	{
		RouteSelector route = getRunner(loco);
		if(route != null)
		{
			// finishRoute is used here and stopRoute in stop, and neither path removes the map
			// entry; with no selector, both paths only slow the locomotive.
			route.finishRoute();
		} else
		{
			TrainSpeeds.decelerateSemi(loco);
		}
	}

	public void stop(Locomotive2 loco)
	{
		RouteSelector route = getRunner(loco);
		if(route != null)
		{
			route.stopRoute();
		} else
		{
			TrainSpeeds.decelerateSemi(loco);
		}
	}

	public Signal2 createRoute(Locomotive2 loco, LayoutBlock start, LayoutBlock end, boolean options)
	{
		// The locomotive is slowed before the ad-hoc route is built and started.
		TrainSpeeds.decelerateSemi(loco);
		TurntableRegistry turntables = ((Controller) loco.getLayout()).getTrainRoutes();
		String prefix = "\u2192  " + end.getName2();
		String name = prefix;
		// append a counter until the name is not taken yet
		for(int i = 2; turntables.findByName(name) != null; i++)
		{
			name = prefix + '{' + i + '}';
		}
		Signal2 turntable = turntables.createTurntable(name, start.getName2() + "\u2192 " + end.getName2(), false);
		// The route has two items, the start block and then the end block with a delay of 1.
		turntable.setType(TrainRoute.fromCollection(ImmutableList.ofArray(new RouteItem2[] {RouteItem2.create(start), RouteItem2.createWithDelay(end, 1F)})));
		turntable.setIndex(1);
		// options true gives ALLOWED, false gives DEPENDENT.
		turntable.setAspect(options ? RouteAllowance.ALLOWED : RouteAllowance.DEPENDENT);
		// If the manager is disabled, the signal is still created and returned, but no route is
		// started.
		startRoute(loco, turntable, true);
		return turntable;
	}

	private RouteSelector getRunner(Locomotive2 loco)
	{
		synchronized(routes)
		{
			return (RouteSelector)routes.get(loco);
		}
	}
}
