/*
 * Keeps the layout's feedback sensors and one FeedbackManager per feedback slot of the train
 * registry, and passes sensor changes between those managers, local listeners and connected
 * clients. Sensors live in the inherited item registry, while managers live in the feedbacks list,
 * which loadFeedbacks rebuilds on each registry event. A sensor is matched to a manager by the
 * interface of its slot, or to the first manager when it has no slot. The load, clear, add and
 * remove paths hold this object's lock only while changing lists, then dispose, notify managers
 * and fire events after releasing it. The on* callbacks forward requests over a client session if
 * one exists, and otherwise apply them here and broadcast the result.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.TrainRegistry;

public class FeedbackController extends ItemRegistry<RouteEventListener> implements OccupancyFeedbackListener {
	private static Logger logger = Logger.getLogger(FeedbackController.class.getName());
	private static final int MODULE_SIZE = 256;
	
	/**
	 * Managers, one per feedback slot; guarded by this object's lock, so code outside it works on
	 * the copy from getItems.
	 */
	private final ListBuilder feedbacks;
	private final TrainRegistryListener moduleListener;
	private final Scheduler scheduler;

	protected FeedbackController(final TrainView panel) {
		super(panel, MODULE_SIZE);
		final TrainRegistry registry;
		
		registry = getPanel().getSignals();
		this.scheduler = ScheduledTaskRunner.create("Feedback scheduler");
		this.feedbacks = ListBuilder.create();
		this.moduleListener = new FeedbackModuleListener(this);
		
		// From here on, each event of the signal registry rebuilds the managers through
		// FeedbackModuleListener and loadFeedbacks.
		registry.addListener(this.moduleListener);
	}
	
	@Override
	public void onReset() {
		this.scheduler.shutdown();
	}

	@Override
	public Scheduler getConfig() {
		return this.scheduler;
	}

	/**
	 * Rebuilds the managers from the feedback slots the registry lists. The sensor snapshot is
	 * taken first, the manager list is swapped under the lock, and only then are the old managers
	 * disposed and listeners told. For example, slots A, B, A yield two new managers, each
	 * refreshed with every sensor.
	 */
	protected void loadFeedbacks(final TrainRegistry registry) {
		final List list;
		final ImmutableList entries;
		final ImmutableList managers;
		
		list = registry.listOf(ControlType.FEEDBACKS);
		entries = getAll();
		
		synchronized(this) {
			managers = getItems();
			this.feedbacks.clear();
			
			for(final Iterator i = list.iterator(); i.hasNext();) {
				final Slot mod;
				
				mod = (Slot)i.next();
				// Checked against the list being rebuilt, so a repeated slot is skipped; a null
				// slot matches the first manager once one exists.
				if(findFeedbackByRoute(mod) == null) {
					final FeedbackManager manager;
					
					manager = new FeedbackManager(this, mod);
					this.feedbacks.add(manager);
					manager.refreshAll(entries);
				}
			}
		}
		
		// The old managers are disposed only after their replacements exist and the lock is
		// released, so their teardown runs outside this object's monitor.
		for(final Iterator i = managers.iterator(); i.hasNext();) {
			((FeedbackManager)i.next()).dispose();
		}
		
		fireModuleControlsChanged();
	}

	@Override
	protected ObjectClass createBuilder() {
		return ObjectClass.FEEDBACK;
	}
	
	/**
	 * Returns the first manager whose slot's interface is the same object as iface. A null iface
	 * means the first manager, and null is returned when there are no managers or no match.
	 */
	public synchronized FeedbackManager findEntry(final Connection2 iface) {
		FeedbackManager match;
	
		match = null;
		if(iface == null) {
			match = this.feedbacks.isEmpty() ? null : (FeedbackManager)this.feedbacks.get(0);
		}
		else {
			for(final Iterator i = this.feedbacks.iterator(); i.hasNext();) {
				final FeedbackManager check;
				
				check = (FeedbackManager)i.next();
				if(check.getSlot().getInterface() == iface) {
					match = check;
					break;
				}
			}
		}
			
		return(match);
	}
	
	/**
	 * Routes a sensor by the slot its getLocomotive returns; a sensor with no slot goes to the
	 * first manager.
	 */
	public FeedbackManager findFeedbackFor(final Sensor feedback) {
		final Slot slot = feedback.getLocomotive();
		return(findEntry(slot != null ? slot.getInterface() : null));
	}
	
	/**
	 * Same search as findEntry, but it matches the manager's slot itself by identity.
	 */
	public synchronized FeedbackManager findFeedbackByRoute(final Slot route) {
		FeedbackManager match;
	
		match = null;
		if(route == null) {
			match = this.feedbacks.isEmpty() ? null : (FeedbackManager)this.feedbacks.get(0);
		}
		else {
			for(final Iterator i = this.feedbacks.iterator(); i.hasNext();) {
				final FeedbackManager check;
				
				check = (FeedbackManager)i.next();
				if(check.getSlot() == route) {
					match = check;
					break;
				}
			}
		}
			
		return(match);
	}
	
	/**
	 * Returns a copy, so callers can iterate and call managers without holding the lock.
	 */
	public synchronized ImmutableList  getItems() {
		return(ImmutableList.copyOfBuilder(this.feedbacks));
	}
	
	/**
	 * Empties the sensor registry under the lock, then disposes every current manager and the
	 * removed sensors outside it, and announces the change once.
	 */
	public void clear() {
		final ImmutableList old;
		final ImmutableList managers;
		
		synchronized(this) {
			old = getAll();
			clearItems();
			managers = getItems();
		}
		
		for(final Iterator i = managers.iterator(); i.hasNext();) {
			final FeedbackManager manager;
			
			manager = (FeedbackManager)i.next();
			manager.dispose();
		}
		
		disposeItems(old);
		fireFeedbacksChanged();
	}

	public final boolean addFeedback(final Sensor feedback) {
		boolean add;
		FeedbackManager manager;
		
		manager = null;
		
		synchronized(this) {
			// The sensor is linked to this controller and its manager is looked up inside the
			// lock; adding its occupancy and firing events happen after release. A rejected sensor
			// changes nothing and returns false.
			if((add = addItem(feedback)) == true) {
				feedback.setConfig(this);
				manager = findFeedbackFor(feedback);
			}
		}
		
		if(add == true) {
			if(manager != null) {
				manager.addOccupancy(feedback);
			}
			fireFeedbackAdded(feedback);
		}
		
		return(add);
	}
	
	public boolean removeFeedback(final Sensor feedback) {
		Sensor removed;
		FeedbackManager manager;

		manager = null;
		
		synchronized(this) {
			// Removal is by name, so the stored instance, which need not be the argument, is the
			// one reset, unlinked from its manager and reported.
			removed = (Sensor)removeItem(feedback.getName2());
			if(removed != null) {
				manager = findFeedbackFor(removed);
			}
		}

		if(removed != null) {
			removed.reset();
			if(manager != null) {
				manager.clearOccupancy(removed);
			}
			
			fireFeedbackRemoved(removed);
		}
		
		// Returns true when a sensor was removed.
		return(removed != null);
	}

	/**
	 * Replaces all sensors with newFeedbacks and returns those addItem rejected. Old sensors are
	 * detached first and the registry is refilled under the lock. Then each manager is refreshed
	 * with the new set, and rejected and old entries are disposed outside the lock.
	 */
	public ImmutableList addAll(final Collection newFeedbacks) {
		List discard, old;
		ImmutableList entries;
		ImmutableList managers;

		discard = null;
		
		synchronized(this) {
			final List list;
			
			list = getAll();
			
			for(final Iterator i = list.iterator(); i.hasNext();) {
				final Sensor oldFeedback;
				
				oldFeedback = (Sensor)i.next();
				oldFeedback.setConfig(null);
			}
			
			clearItems();
			
			for(final Iterator i = newFeedbacks.iterator(); i.hasNext();) {
				final Sensor feedback;
				
				feedback = (Sensor)i.next();
				if(addItem(feedback)) {
					feedback.setConfig(this);
				}
				else {
					// Created only on the first rejection, so discard stays null when every sensor
					// is accepted.
					if(discard == null) {
						discard = ListFactory.newList();
					}
					
					discard.add(feedback);
				}
			}
			
			// The previous sensors that filterNew picks out of the old list; they are disposed
			// below.
			old = filterNew(list);
			entries = getAll();
			managers = getItems();
		}
		
		for(final Iterator i = managers.iterator(); i.hasNext();) {
			final FeedbackManager manager;
			
			manager = (FeedbackManager)i.next();
			manager.refreshAll(entries);
		}

		disposeItems(discard);
		disposeItems(old);
		fireFeedbacksChanged();
		
		return(ImmutableList.copyOfList(discard));
	}
	
	public void sort(final Comparator comparator) {
		sortItems(comparator);
		fireFeedbacksChanged();
	}
	
	public final void notifyChanged() {
		fireFeedbacksChanged();
	}

	/**
	 * Applies a wired change locally. When set is true and the sensor's manager has an open
	 * interface, the manager's value at the sensor's address is copied into the sensor, and a
	 * state event is broadcast if updateFlags reports a change. The wired event is sent afterwards
	 * whether set is true or false.
	 */
	public void setSensorValue(final Sensor feedback, final boolean set) {
		feedback.setSelected(set);
		
		if(set == true) {
			final FeedbackManager manager;
			
			manager = findFeedbackFor(feedback);
			if( (manager != null) && manager.isSlotInterfaceOpen()) {
				final Boolean occupied;
				
				occupied = manager.getValue(feedback.getAddress());
				
				// A null value leaves the sensor's flags as they are.
				if(occupied != null) {
					final boolean value;
					
					value = occupied.booleanValue();
					if(feedback.updateFlags(value, false) == true) {
						final TrainServer bridge;
						
						bridge = getBridge();
						if( (bridge != null) && bridge.hasConnections()) {
							bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(), EventType.FEEDBACK_STATE_CHANGED, value);
						}
					}
				}
				
			}
		}	
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if( (bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(), EventType.FEEDBACK_WIRED_CHANGED, set);
			}
		}
	}

	/**
	 * Applies a lock change locally: the flag is written, the sensor's occupancy is removed from
	 * its manager, and the new state goes to connected clients.
	 */
	public void setSensorLocked(final Sensor feedback, final boolean set) {
		feedback.updateFlags(set, false);
		
		{
			final FeedbackManager entry;
			
			entry = findFeedbackFor(feedback);
			if(entry != null) {
				entry.removeOccupancy(feedback);
			}
		}
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if( (bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(), EventType.FEEDBACK_STATE_CHANGED, set);
			}
		}
	}

	/**
	 * Toggles the sensor's selected flag and broadcasts enabled as a selected-changed event.
	 */
	public void setSensorEnabled(final Sensor feedback, final boolean enabled) {
		feedback.toggleSelected(enabled);
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if( (bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(), EventType.FEEDBACK_SELECTED_CHANGED, enabled);
			}
		}
	}

	/**
	 * Writes visible into the reversed flag and broadcasts it as an on-changed event.
	 */
	public void setSensorVisible(final Sensor feedback, final boolean visible) {
		feedback.setReversedFlag(visible);
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if( (bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(), EventType.FEEDBACK_ON_CHANGED, visible);
			}
		}
	}

	public void setSensorRef(final Sensor feedback, final ObjectRef info) {
		feedback.linkRef(info);
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if( (bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendFeedback(feedback, EventType.FEEDBACK_INFO_CHANGED, info);
			}
		}
	}

	/**
	 * Sets the masked state bits of a feedback module of the interface, as its station reports
	 * them. A module nobody made has no sensors, so the bits are dropped.
	 */
	public void setValue(final Connection2 iface, final int module, final int values, final int mask) {
		final FeedbackManager fm;
		
		fm = findEntry(iface);
		if(fm != null) {
			final FeedbackModule page;
			
			page = fm.getModule(module);
			if(page != null) {
				page.setStateBits(values, mask);
			}
		}
	}

	/**
	 * Sets the state of one feedback address of the interface.
	 */
	public void setFlag(final Connection2 iface, final int address, final boolean value) {
		final FeedbackManager fm;
		
		fm = findEntry(iface);
		if(fm != null) {
			final FeedbackModule page;
			
			// The bit index is the address minus the module's base address from getEnd; with a
			// base of 17, address 20 sets bit 3.
			page = fm.getModule(fm.pageOf(address));
			if(page != null) {
				page.setBit(address - page.getEnd(), value);
			}
		}
	}

	/**
	 * Has the interface's manager acquire a module for the range. When clients are connected, the
	 * request is announced together with the manager's slot number.
	 */
	public SensorSlots createAccessory(final Connection2 iface, final int location, final int address, final int size) {
		FeedbackManager fm;
		FeedbackModule module;
		
		module = null;
		
		fm = findEntry(iface);
		if(fm != null) {
			module = fm.acquireModule(location, address, size);
			if(module != null) {
				final TrainServer bridge;
				
				bridge = getBridge();
				
				if( (bridge != null) && bridge.hasConnections()) {
					final Slot mod;
					int frontModule;
					
					// Stays -1 when the manager has no slot.
					frontModule = -1;
					mod = fm.getSlot();
					if(mod != null) {
						frontModule = mod.getSlotNumber();
					}
				
					bridge.getDispatcher().sendFeedbacks(frontModule, location, address, size);
				}
			}
		}
		
		return(module);
	}
	
	/**
	 * Has the manager acquire the module for a location, then announces that module's number and
	 * its whole state, using 0xFFFF as the mask.
	 */
	public SensorSlots createAccessory(final Connection2 iface, final int location, final boolean longRange) {
		FeedbackManager fm;
		FeedbackModule module;
		
		module = null;
		
		fm = findEntry(iface);
		if(fm != null) {
			module = fm.acquireModuleFor(location, longRange);
			if(module != null) {
				final TrainServer bridge;
				
				bridge = getBridge();
				
				if( (bridge != null) && bridge.hasConnections()) {
					final Slot mod;
					int frontModule;
					
					frontModule = -1;
					mod = fm.getSlot();
					if(mod != null) {
						frontModule = mod.getSlotNumber();
					}
				
					bridge.getDispatcher().sendFeedbacks(frontModule, module.getStart(), module.getState(), 0xFFFF);
				}
			}
		}
		
		return(module);
	}
	
	public Sensor createFeedback(final String name, final String shortName, final FeedbackType type) {
		return(new ConfigurableEntity(name, shortName, type));
	}
	
	/**
	 * Passes a sensor placed in a block to its manager's moveOccupancy; a sensor without a manager
	 * is ignored.
	 */
	public void onAdded(final int block, final Sensor feedback) {
		final FeedbackManager fm;
		
		fm = findFeedbackFor(feedback);
		if(fm != null) {
			fm.moveOccupancy(block, feedback);
		}
	}
	
	/**
	 * Moves occupancy only when the two slots map to different managers; each side is skipped when
	 * its slot has no manager.
	 */
	public void onMoved(final Slot from, final Slot to, final Sensor feedback) {
		final FeedbackManager old;
		final FeedbackManager fm;
		
		old = findFeedbackByRoute(from);
		fm =  findFeedbackByRoute(to);
		
		if(old != fm) {
			if(old != null) {
				old.clearOccupancy(feedback);
			}
			
			if(fm != null) {
				fm.addOccupancy(feedback);
			}
		}
	}
	
	/**
	 * With a client session, the request goes to the server as a set-state event and nothing
	 * changes here. Without one, it is applied locally through setSensorLocked, which broadcasts
	 * the result. onOccupied and onChange follow the same split.
	 */
	public void onReserved(final Sensor feedback, final boolean locked) {
		final ClientConnection bridge;
		
		bridge = getSession();
		if(bridge != null) {
			bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(),
				EventType.SET_FEEDBACK_STATE, locked);
		}
		else {
			setSensorLocked(feedback, locked);
		}
	}

	public void onOccupied(final Sensor feedback, final boolean occupied) {
		final ClientConnection bridge;
		
		bridge = getSession();
		if(bridge != null) {
			bridge.getDispatcher().sendBoolean(createBuilder(), feedback.getName2(),
				EventType.SET_FEEDBACK_WIRED, occupied);
		}
		else {
			setSensorValue(feedback, occupied);
		}
	}
	
	public void onChange(final Sensor feedback, final ObjectRef info) {
		final ClientConnection bridge;
		
		bridge = getSession();
		
		if(bridge != null) {
			bridge.getDispatcher().sendFeedback(feedback, EventType.SET_FEEDBACK_INFO, info);
		}
		else {
			setSensorRef(feedback, info);
		}
	}
	
	/**
	 * Local listeners are told before connected clients receive the new sensor.
	 */
	protected void fireFeedbackAdded(final Sensor feedback) {
		for(final RouteEventListener listener: getEventQueue()) {
			listener.onRouteSet(this, feedback);
		}
		
		logger.finer("Feedback added.");
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if(bridge != null && bridge.hasConnections()) {
				bridge.getDispatcher().sendAddItem(createBuilder(), feedback);
			}
		}
	}
	
	protected void fireFeedbackRemoved(final Sensor feedback) {
		for(final RouteEventListener listener: getEventQueue()) {
			listener.onRouteCleared(this, feedback);
		}
		
		logger.finer("Feedback removed.");
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if(bridge != null && bridge.hasConnections()) {
				bridge.getDispatcher().sendRemoveItem(createBuilder(), feedback);
			}
		}
	}

	protected void fireFeedbacksChanged() {
		for(final RouteEventListener listener: getEventQueue()) {
			listener.onRouteCreated(this);
		}

		logger.finer("Feedbacks changed.");
		
		{
			final TrainServer bridge;
			
			bridge = getBridge();
			if(bridge != null && bridge.hasConnections()) {
				bridge.getDispatcher().sendItems(createBuilder(), this);
			}
		}
	}
	
	/**
	 * Only local listeners hear about a manager rebuild; nothing is sent to clients.
	 */
	protected void fireModuleControlsChanged() {
		for(final RouteEventListener listener: getEventQueue()) {
			listener.onRouteRemoved(this);
		}

		logger.finer("Module controls changed.");
	}
	
	protected void fireDefinitionChanged(final Sensor feedback, final PropertyKey key, final Object value) {
		// The event carries the listener set from getEventQueue and calls onRouteUpdated with the
		// sensor, key and value.
		EventExecutor.executeIfNotEmpty(new FeedbackDefinitionEvent(this, getEventQueue(), feedback, key, value));
		logger.finer("Feedback definition changed.");
	}

	@Override
	protected void applyProperty(final Configurable2 item, final Property property, final Object value) {
		fireDefinitionChanged((Sensor)item, (PropertyKey)property, value);
	}

	public boolean contains(final Described2 item) {
		return(removeFeedback((Sensor)item));
	}

	public boolean remove(final Described2 item) {
		return(addFeedback((Sensor)item));
	}

	public void removeListener(final RouteEventListener listener) {
		super.removeListener(listener);
	}

	public void addListener(final RouteEventListener listener) {
		super.addListener(listener);
	}

	/**
	 * The licence counts the feedbacks a layout may hold.
	 */
	@Override
	protected int getLimit(Central central) {
		return central.getFeedbackCount();
	}

	@Override
	protected void replaceItems(Collection entries) {
		// The rejected sensors that addAll returns are dropped here.
		addAll(entries);
	}

	@Override
	public boolean add(Configurable2 item) {
		// Refused without touching the registry once isFull reports true; getLimit takes that
		// limit from the licence.
		return !isFull() && addFeedback((Sensor) item);
	}

	@Override
	public boolean remove(Configurable2 item) {
		return removeFeedback((Sensor) item);
	}
}
