package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.RouteItemRule;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.route.RouteReserver;

/**
 * Layout routes consisting of lockable items to be set and released as a whole.
 */
public class TrackRoute extends AbstractPulse
{
	private static Logger logger = Logger.getLogger(TrackRoute.class.getName());

	/**
	 * Flag indicating that the accessories should be locked.
	 */
	private static final int ACTION_ACTIVATE = 1;

	/**
	 * Flag indicating that the accessories should be locked as soon as the release feedback is received.
	 */
	private static final int ACTION_ACTIVATE_ON_RELEASE = 2;

	/**
	 * Flag indicating that the accessories should refresh feedback.
	 */
	private static final int ACTION_REFRESH = 3;

	/**
	 * Flag indicating the accessories should be unlocked.
	 */
	private static final int ACTION_RELEASE = -1;
	
	/**
	 * Processor to keep the track of locks up to date.
	 */
	private final RouteItemRule stateListener = new RouteLockAdapter(this);
	
	/**
	 * Event handler for receiving access accessory removal events.
	 */
	private final OccupancyEventAdapter lockManager = new OccupancyEventAdapter(4, new RouteStatusListener(this));

	/**
	 * Store the accessories contained in the route to listen whether they are set or released.
	 */
	private final BlockEventHandler accessoryCache = new BlockEventHandler(16, new RouteFeedbackListener(this));
	
	/**
	 * Create a new route with the specified name, description and selection.
	 * @param name the name.
	 * @param description the preferred description.
	 * @param selected whether this route is currently active in the layout.
	 * @param resetInitial whether the route needs to be unlocked and the accessories activated to their initial position.
	 */
	public TrackRoute(String name, String description, boolean selected, boolean resetInitial)
	{
		super(name, description, selected, resetInitial);
	}
	
	/**
	 * Handle the specified property change. When the feedback changes recalculate the locks.
	 * @param property the changed property.
	 * @param value the value.
	 */
	protected void onPropertyChanged(ActionSequenceProperty property, Object value)
	{
		// A feedback property change moves the listener from the sensor stored now to the new
		// sensor. getTypedProperty still returns the old value here because the superclass stores
		// it afterwards.
		if(property.isFeedback())
			replaceAccessory((Sensor)value, getTypedProperty(property, Sensor.class));
		else if(property == ActionSequenceProperty.ITEMS)
		{
			RouteItems items = (RouteItems)value;
			logAccessoriesChanged(items, getItems());
			
			// When the items of an enabled route change, the locks are released and the route is
			// marked inactive. unlockAll receives the new items, not the ones stored before.
			if(isEnabled())
			{
				unlockAll(items);
				storeActivation(false);
			}
		}
		
		super.notifyPropertyChanged(property, value);
	}
	
	/**
	 * Replace the track controller feedback.
	 * @param newTrack the new accessory.
	 * @param oldTrack the track to be removed.
	 */
	private void replaceAccessory(Sensor newTrack, Sensor oldTrack)
	{
		lockManager.attach(newTrack, oldTrack);
	}
	
	/**
	 * Log changed locks.
	 * @param locks the new locks.
	 * @param oldLocks the old locks.
	 */
	private void logAccessoriesChanged(RouteItems locks, RouteItems oldLocks)
	{
		if(accessoryCache.attach(locks, oldLocks, null) && logger.isLoggable(Level.FINER))
			logger.finer("Accessories changed for track route " + getName2());
	}
	
	/**
	 * Return a reference to the route lock area.
	 * @return the route lock area, null if unavailable.
	 */
	private RouteReserver getRouteLockArea()
	{
		Layout layout = getLayout();
		
		return (layout != null) ? ((Controller) layout).getSettings() : null;
	}
	
	/**
	 * Activate or release the route depending on the selected flag.
	 * @param selected the selected flag.
	 */
	public void setEnabled(boolean selected)
	{
		if(selected)
			activateRoute();
		else
			releaseRoute();
	}
	
	/**
	 * Lock or unlock all the accessories in the route.
	 * @param selected indicates whether the route should be activated (set the locks).
	 * @return true on success.
	 */
	private boolean applyActivation(boolean selected)
	{
		RouteItems items = getItems();
		
		if(selected)
		{
			// A failed lock leaves the activation state unchanged and returns false. Because of
			// this, activateRoute skips the refresh.
			if(!tryLockAll(items))
				return false;
		}
		else
			unlockAll(items);
		
		storeActivation(selected);
		return true;
	}
	
	/**
	 * Try locking all the items.
	 * @param items the items to be locked.
	 * @return true on success.
	 */
	private boolean tryLockAll(Iterable items)
	{
		boolean result = false;
		RouteReserver locks = getRouteLockArea();
		
		if(locks != null)
		{
			// Locks are taken only when every item is free, so a partial lock is not attempted.
			// Without a layout, the result is always false.
			if(locks.allFree(items))
				result = locks.reserveAll(items);
		}
		
		return result;
	}
	
	/**
	 * Unlock all the specified items.
	 * @param items the items to be unlocked.
	 */
	private void unlockAll(Iterable items)
	{
		RouteReserver lockArea = getRouteLockArea();
		
		if(lockArea != null)
			lockArea.releaseAll(items);
	}
	
	/**
	 * Store the new activation state through the controller or directly when there is none.
	 * @param selected the selected flag.
	 */
	private void storeActivation(boolean selected)
	{
		// With a controller present, it decides the flag through onFlag. Otherwise the flag is
		// toggled directly.
		ModuleListener source = (ModuleListener)controller;

		if(source == null)
			toggleEnabled(selected);
		else
			source.onFlag(this, selected);
	}

	/**
	 * Activate the route.
	 */
	protected void activateRoute()
	{
		if(applyActivation(true))
			refreshRoute();
	}
	
	/**
	 * Release the route.
	 */
	protected void releaseRoute()
	{
		// The lock processor stops before the locks are released, so it does not refresh items
		// that are being released.
		stateListener.cancel();
		applyActivation(false);

		// Check whether the initial states need to be set.
		if(isResetInitial())
		{
			// Delay setting the accessories.
			Scheduler scheduler = getSection();
			
			if(scheduler != null)
				scheduler.schedule(new RouteReleaseTask(this), 250L);
			else
				releaseAllItems();
		}
	}
	
	/**
	 * Refresh all the items in the route.
	 */
	public void refreshRoute()
	{
		ImmutableList tracks = getItems().getTracks();
		stateListener.execute(getSection(), tracks);
	}

	/**
	 * Release all the items in the route.
	 */
	public void releaseAllItems()
	{
		for(Iterator<RouteTrack> it = getItems().iterator(); it.hasNext(); )
		{
			RouteTrack item = it.next();
			
			// Only items that are not reserved are refreshed.
			if(!item.isReserved())
				item.refresh();
		}
	}

	/**
	 * Handle feedback and determine the action to be performed.
	 * @param feedback the feedback sensor.
	 * @param released the released state.
	 */
	void onFeedback(Sensor feedback, boolean released)
	{
		// 0 means no action. The switch has no case for 0, so such feedback is ignored.
		int action = 0;
		
		Sensor release = getReleaseFeedback();
		Sensor activate = getActivateFeedback();
		boolean selected = isEnabled();

		// If the route is already active and the release accessory receives the selected event, release the route.
		if(release == feedback)
		{
			if(selected)
			{
				if(released)
					action = ACTION_RELEASE;
			}
			else if(!released)
			{
				if(activate != null && activate.isLocked())
					action = ACTION_ACTIVATE_ON_RELEASE;
			}
			else if(release == activate)
				action = ACTION_REFRESH;
		}
		else if(activate == feedback && !selected && released)
		{
			if(release == null || !release.isLocked())
				action = ACTION_ACTIVATE;
		}
		
		switch(action)
		{
			case ACTION_RELEASE:
				releaseRoute();
				
				if(logger.isLoggable(Level.FINER))
					logger.finer("Route '" + getName2() + "' released by release feedback " + feedback.getName2());

				break;
				
			case ACTION_ACTIVATE:
				activateRoute();
				
				if(logger.isLoggable(Level.FINER))
					logger.finer("Route '" + getName2() + "' activated by activate feedback " + feedback.getName2());

				break;
				
			case ACTION_ACTIVATE_ON_RELEASE:
				activateRoute();
				
				if(logger.isLoggable(Level.FINER))
					logger.finer("Route '" + getName2() + "' activated by release feedback " + feedback.getName2());

				break;
				
			case ACTION_REFRESH:
				refreshRoute();
				break;
		}
	}

	/**
	 * Callback receiving a controller when it is selected in the route.
	 * @param controller the controller.
	 */
	void onAccessoryActivated(Signal controller)
	{
		RouteItems items = getItems();
		
		// The lock is retried only for accessories that belong to this route. The result of
		// tryLockAll is ignored here.
		if(items.containsTrack(controller))
			tryLockAll(items.replaceTrack(controller));
	}

	/**
	 * Callback receiving a controller when it is released in the route.
	 * @param controller the controller.
	 */
	void onAccessoryReleased(Signal controller)
	{
		RouteItems items = getItems();
		
		if(items.containsTrack(controller))
			tryLockAll(items.withoutTrack(controller));
	}

	/**
	 * Remove a feedback accessory from the accessory configuration.
	 * @param track the track to be removed.
	 */
	void clearTrack(Sensor track)
	{
		// A sensor can be both the release and the activate feedback, so both checks run.
		if(track == getReleaseFeedback())
			setReleaseFeedback((Sensor)null);
		
		if(track == getActivateFeedback())
			setActivateFeedback((Sensor)null);
	}

	/**
	 * Release the route if active and clear the listeners.
	 */
	@Override
	public void reset()
	{				
		// An active route is released first so its locks are returned before the listeners are
		// cleared.
		if(isEnabled())
			releaseRoute();
		
		lockManager.clear();
		accessoryCache.clear();
		super.reset();
	}

	@Override
	protected void notifyPropertyChanged(Property property, Object value)
	{
		onPropertyChanged((ActionSequenceProperty)property, value);
	}
}
