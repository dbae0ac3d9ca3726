/*
 * Common base for configurable layout elements. Every property lives in an ObjectStore keyed by
 * StateFlags, and the name, description, note and identifier keys come from the PropertyKeys given
 * at construction. Writes take one of three paths: setValue and its assign, init and put wrappers
 * store silently; putValue checks the type, stores the value and fires change listeners;
 * updateValue hands a change to the container when one is set and falls back to putValue when none
 * is. The container is also the way to the context, scheduler and decoder settings, so those
 * helpers return null or defaults until it is set.
 */
package nl.gallafen.train.control4;

import java.io.File;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LinkedChain;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.PropertyKeys;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainControlOption;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.Platform;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.concurrent.Threads;

public abstract class AbstractElement implements Configurable {

	private static final Logger LOGGER = Logger.getLogger(AbstractElement.class.getName());
	protected static final Float NAN_FLOAT = Float.NaN;
	protected static final Float ZERO_FLOAT = 0.0f;

	private final ResourceSet resources;
	/**
	 * Change events go out through this list's async iteration, while dispose uses its plain
	 * forEach.
	 */
	private final ListenerList maybeListeners;
	protected final PropertyKeys keys;
	private final ObjectStore store;
	private volatile PropertyContainer container;
	/**
	 * Cached name kept apart from the stored name key; setName alters only this field, and
	 * putValue refreshes it from the store when a key whose isReady is true changes.
	 */
	private volatile String name;
	private volatile Listener handler;
	private volatile LinkedChain chain;

	protected AbstractElement(String name, String description, PropertyKeys keys) {
		this(name, description, keys, 0);
	}

	/**
	 * The store is created for all keys and seeded with the name, description, a blank note and
	 * Identifier.NONE through direct puts, so nothing is notified; no listener can be registered
	 * yet in any case.
	 */
	protected AbstractElement(String name, String description, PropertyKeys keys, int listenerCount) {
		maybeListeners = ListenerList.createWithCapacity(listenerCount);
		resources = new ResourceSet(asConfigurable());
		this.keys = keys;
		this.name = name;
		store = ObjectStore.createFor(keys.allKeys());
		store.put(keys.name(), name);
		store.put(keys.description(), description);
		store.put(keys.note(), "");
		store.put(keys.identifier(), Identifier.NONE);
	}
	
	@Override
	public final ResourceSet getResources() {
		return resources;
	}

	@Override
	public final LinkedChain getChain() {
		return chain;
	}

	@Override
	public final void setChain(LinkedChain value) {
		this.chain = value;
	}

	public final boolean hasContainer() {
		return container != null;
	}

	public final PropertyContainer getContainer() {
		return container;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final Listener getHandler() {
		return handler;
	}

	@Override
	public final void setHandler(Listener handler) {
		this.handler = handler;
	}

	@Override
	public final TrainContext getContext() {
		// Reads the volatile container once into a local, so a concurrent setContainer(null)
		// cannot null it between the check and the call.
		PropertyContainer cont = container;
		return cont != null ? cont.getControllerState() : null;
	}

	public final boolean isContextActive() {
		TrainContext ctx = getContext();
		return ctx != null && ctx.getCurrentStatus().isActive();
	}

	public final File getDataDirectory() {
		TrainContext ctx = getContext();
		// Without a context this falls back to the user home directory.
		return ctx != null ? ctx.getProjectStore().getFile() : Platform.getUserHome();
	}

	public final ReservationManager getReservationManager() {
		TrainContext ctx = getContext();
		return ctx != null ? ctx.getReservationManager() : null;
	}

	public final Scheduler getScheduler() {
		PropertyContainer cont = container;
		return cont != null ? cont.getTrack() : null;
	}

	/**
	 * The layout's control options are those of the context's settings; without a context none
	 * is set.
	 */
	public final boolean hasOption(ControlOption option) {
		TrainContext ctx = getContext();
		return ctx != null && ctx.getDecoderSettings().getTimer().contains(option);
	}

	public final boolean isContextEnabled() {
		TrainContext ctx = getContext();
		// Returns the context's isMuted value, and false without a context.
		return ctx != null ? ctx.isMuted() : false;
	}

	/**
	 * With a scheduler the task is submitted and its Future returned. Otherwise it runs on a new
	 * daemon thread that cannot keep the JVM alive, and the caller gets null, so callers must
	 * accept a null Future.
	 */
	protected final Future runTask(Runnable task) {
		Scheduler scheduler = getScheduler();
		if (scheduler != null) {
			return scheduler.submit(task);
		}
		Thread thread = Threads.create("Scheduled task", task);
		thread.setDaemon(true);
		thread.start();
		return null;
	}

	protected final Future runTask(Runnable task, long delayMillis) {
		// A zero or negative delay runs the task without delay, so runTask(t, 0) goes to the
		// scheduler's submit and not to scheduleOnce.
		if (delayMillis <= 0L) {
			return runTask(task);
		}
		Scheduler scheduler = getScheduler();
		if (scheduler != null) {
			return scheduler.scheduleOnce(task, delayMillis);
		}
		// Without a scheduler, a daemon thread sleeps for the delay itself, and the caller gets
		// null.
		Thread thread = Threads.create("Delayed scheduled task", 
				() -> sleepThenRun(delayMillis, task));
		thread.setDaemon(true);
		thread.start();
		return null;
	}

	// The task also runs when the sleep is interrupted
	private static void sleepThenRun(long delayMillis, Runnable task) {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		} finally {
			task.run();
		}
	}

	protected final DecoderSettings getDecoderSettings() {
		TrainContext ctx = getContext();
		return ctx != null ? ctx.getDecoderSettings() : null;
	}

	@Override
	public final void addListener(ChangeListener2 listener) {
		maybeListeners.add(listener);
	}

	@Override
	public final void removeListener(ChangeListener2 listener) {
		maybeListeners.remove(listener);
	}

	@SuppressWarnings("rawtypes")
	protected final void forEachListener(Consumer consumer) {
		maybeListeners.forEach(consumer);
	}

	@SuppressWarnings("rawtypes")
	protected final void forEachListenerAsync(Consumer consumer) {
		maybeListeners.forEachAsync(consumer);
	}

	private Configurable asConfigurable() {
		return this;
	}

	@Override
	public final Object getValue(StateFlags key) {
		return store.get(key);
	}

	protected final void assignInt(StateFlags key, int value) {
		// The type check runs only with assertions enabled; without them any value is stored.
		assert key.getOwnerClass() == Integer.class : "Wrong value type Integer";
		setValue(key, value);
	}

	protected final void assignFloat(StateFlags key, float value) {
		assert key.getOwnerClass() == Float.class : "Wrong value type Float";
		setValue(key, value);
	}

	protected final void assignBoolean(StateFlags key, boolean value) {
		assert key.getOwnerClass() == Boolean.class : "Wrong value type Boolean";
		setValue(key, value);
	}

	protected final void setValue(StateFlags key, Object value) {
		// A null value passes the assertion so that a key can be cleared. The put is silent: no
		// container or listener call.
		assert value == null || key.getOwnerClass().isInstance(value) : "Wrong value type defined";
		store.put(key, value);
	}

	protected final Object getValue(StateFlags key, @SuppressWarnings("rawtypes") Class requiredType) {
		return store.get(key);
	}

	/**
	 * Stores the value only when the key has none yet, with no change notification.
	 */
	protected final void initProperty(StateFlags key, Object value) {
		if (getValue(key) == null) {
			setValue(key, value);
		}
	}

	/**
	 * Stores the value whatever the key held, with no change notification.
	 */
	protected final void putProperty(StateFlags key, Object value) {
		setValue(key, value);
	}

	protected final Object getProperty(StateFlags key, @SuppressWarnings("rawtypes") Class requiredType) {
		return getValue(key, requiredType);
	}

	/**
	 * Changes the value as updateValue does, so listeners hear of it.
	 */
	protected final void setProperty(StateFlags key, Object value) {
		updateValue(key, value);
	}

	@SafeVarargs
	protected final boolean hasValue(Object marker, @SuppressWarnings("rawtypes") StateFlags... keys) {
		for (StateFlags key : keys) {
			// Compares by identity, so only that very marker object matches. Returns true at the
			// first key holding it, and false when no keys are given.
			if (store.get(key) == marker) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the marker check above, compares with equals.
	 */
	@Override
	public final boolean hasValue(StateFlags key, Object value) {
		return EqualityHelper.areEqual(store.get(key), value);
	}

	@Override
	public final int getInt(StateFlags key) {
		Object value = store.get(key);
		// Any Number is narrowed, so a stored Float 2.7 gives 2. An absent or non-numeric value
		// gives 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@Override
	public final float getFloat(StateFlags key) {
		Object value = store.get(key);
		// An absent or non-numeric value gives 0.0f.
		return value instanceof Number ? ((Number) value).floatValue() : 0.0f;
	}

	@Override
	public final boolean getBoolean(StateFlags key) {
		Object value = store.get(key);
		// An absent or non-Boolean value gives false.
		return value instanceof Boolean ? (Boolean) value : false;
	}

	@Override
	public final String getString(StateFlags key) {
		Object value = store.get(key);
		// A non-String value gives null.
		return value instanceof String ? (String) value : null;
	}

	protected final void updateInt(StateFlags key, int value) {
		updateValue(key, value);
	}

	protected final void updateFloat(StateFlags key, float value) {
		updateValue(key, value);
	}

	protected final void updateBoolean(StateFlags key, boolean value) {
		updateValue(key, value);
	}

	protected final void updateValue(StateFlags key, Object value) {
		// With no container the value is stored at once through putValue, and listeners fire. With
		// a container, an equal value is dropped and a different one goes to the container's
		// unsetProperty; this element's store is not written here.
		var ctr = container;
		if (ctr == null) {
			putValue(key, value);
		} else if (!EqualityHelper.areEqual(getValue(key), value)) {
			ctr.unsetProperty(asConfigurable(), key, value);
		}
	}

	@Override
	public final void setInt(StateFlags key, int value) {
		putValue(key, value);
	}

	@Override
	public final void setFloat(StateFlags key, float value) {
		putValue(key, value);
	}

	@Override
	public final void setBoolean(StateFlags key, boolean value) {
		putValue(key, value);
	}

	@Override
	public final boolean putValue(StateFlags key, Object value) {
		// Ends up holding the key's previous value, taken from remove for null or from put
		// otherwise.
		Object maybeRemoved = null;
		if (value == null) {
			maybeRemoved = store.remove(key);
		} else if (key.getOwnerClass().isAssignableFrom(value.getClass())) {
			maybeRemoved = store.put(key, value);
		} else {
			LOGGER.severe("Cannot put object of type " + value.getClass() + " into " + key);
			return false;
		}
		// An equal value put again reports no change and fires nothing.
		boolean changed = !EqualityHelper.areEqual(value, maybeRemoved);
		if (changed) {
			// Keys whose isReady is true must hold Strings, because the old value is cast before
			// handleNameChange runs, and this happens before listeners hear of the change.
			if (key.isReady()) {
				handleNameChange((String) maybeRemoved);
			}
			// Listeners receive the old value, not the new one.
			onValueChanged(key, maybeRemoved);
		}
		return changed;
	}

	@SafeVarargs
	protected final void clearIfEquals(Object marker, @SuppressWarnings("rawtypes") StateFlags ...keys) {
		for (StateFlags key : keys) {
			// Identity test as in the marker hasValue. Matches are cleared through updateValue, so
			// the clear goes through the container when one is set.
			if (store.get(key) == marker) {
				updateValue(key, null);
			}
		}
	}

	private void handleNameChange(String oldName) {
		PropertyContainer container = this.container;
		if (container != null) {
			// The container gets the old name along with this element before the cached name is
			// refreshed from the stored one.
			container.putItem(oldName, asConfigurable());
		}
		setName(getElementName());
	}

	protected void onValueChanged(final StateFlags key, final Object value) {
		final Configurable source = asConfigurable();
		// The source is captured once and handed to each listener's valueChanged through the async
		// iteration.
		forEachListenerAsync((Consumer<ChangeListener2>) listener -> listener.valueChanged(source, key, value));
	}
	
	public final void removeFromContainer() {
		var ctr = container;
		var self = asConfigurable();
		if (ctr != null) {
			ctr.remove(self);
		}
	}

	@Override
	public void dispose() {
		// Resources are released and the container is cleared before listeners are told, so
		// listeners see an element with no container and therefore no context.
		resources.release();
		container = null;
		var source = asConfigurable();
		maybeListeners.forEach((Consumer<ChangeListener2>) l -> l.disposed(source));
	}

	public final void setContainer(PropertyContainer container) {
		// Identity check: setting the same container again does nothing, and onContainerSet runs
		// only for a new non-null container, not when the container is cleared.
		if (this.container != container) {
			this.container = container;
			if (container != null) {
				onContainerSet();
			}
		}
	}

	protected void onContainerSet() {}

	@Override
	public final String getElementName() {
		// Uses the store's resolve, where the description and note getters use get.
		return (String) store.resolve(keys.name());
	}

	@Override
	public final void setStoredName(String name) {
		updateValue(keys.name(), name);
	}

	@Override
	public final String getDescription() {
		return (String) store.get(keys.description());
	}

	@Override
	public final void setDescription(String description) {
		updateValue(keys.description(), description);
	}

	@Override
	public final String getNote() {
		return (String) store.get(keys.note());
	}

	@Override
	public final void setNote(String note) {
		updateValue(keys.note(), note);
	}

	@Override
	public final Identifier getIdentifier() {
		return (Identifier) store.get(keys.identifier());
	}

	@Override
	public final void setIdentifier(Identifier whatever) {
		updateValue(keys.identifier(), whatever);
	}

	public final int compareElements(Configurable other) {
		// Orders by the stored element name through NAME_ORDER, not by the cached name field.
		return NAME_ORDER.compare(getElementName(), other.getElementName());
	}

	public final Scale getLimits() {
		DecoderSettings settings = getDecoderSettings();
		// Falls back to Scale.DEFAULT without decoder settings, so callers get a value.
		return settings != null ? settings.getSensor() : Scale.DEFAULT;
	}

	public final SpeedLimits getRange() {
		DecoderSettings settings = getDecoderSettings();
		// Falls back to SpeedLimits.DEFAULT without decoder settings.
		return settings != null ? settings.getMode() : SpeedLimits.DEFAULT;
	}

	public final boolean supportsControl(ControlOption option) {
		DecoderSettings settings = getDecoderSettings();
		// Each supports check returns false without decoder settings, and each consults a
		// different option set of those settings.
		return settings != null ? settings.getTimer().contains(option) : false;
	}

	public final boolean supportsTrainControl(TrainControlOption option) {
		DecoderSettings settings = getDecoderSettings();
		return settings != null ? settings.getCounter().contains(option) : false;
	}

	public final boolean supportsCarControl(CarControlOption option) {
		DecoderSettings settings = getDecoderSettings();
		return settings != null ? settings.getRegister().contains(option) : false;
	}

	@Override
	public String toString() {
		String name = getElementName();
		String description = getDescription();
		// The capacity covers both strings plus the separator. Both must be non-null, because
		// their lengths are read.
		StringBuilder builder = new StringBuilder(10 + name.length() + description.length());
		builder.append(name);
		if (description.length() > 0) {
			builder.append(" / ").append(description);
		}
		return builder.toString();
	}

	@Override
	public int compareTo(Object other) {
		// Casts the argument, so comparing with a non-Configurable throws ClassCastException.
		return compareElements((Configurable) other);
	}
}
