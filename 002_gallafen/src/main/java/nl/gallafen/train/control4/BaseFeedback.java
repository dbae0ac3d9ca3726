/*
 * Models one feedback input as configurable properties plus live state: a raw state, a filtered
 * state derived from it, a wired flag, a feedback list and current info. Each public setter first
 * looks for a container; with none it applies the change here, otherwise it hands the change to
 * the container's FeedbackListener methods, which may come back through the apply and update
 * methods. Raw state, filtered state and the pending delayed task change only under the write
 * lock, and listeners are notified after it is released. The filtered state is the raw state,
 * XOR-ed with the type mask when inversion is set, and may lag the raw state by a configured
 * delay.
 */
package nl.gallafen.train.control4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.events.FeedbackItemListener;
import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.AddressSource;
import nl.gallafen.train.model.ContactSource;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackUsage;
import nl.gallafen.train.model.InversionMode;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.FlagSet;

/**
 * Base feedback with a thread-safe state model.
 *
 * <p><b>Threading model</b>: State fields guarded by {@link #lock}. Info and Current are
 * AtomicReference.
 */
public abstract class BaseFeedback extends Device implements RailItem {

	private static final Logger LOGGER = Logger.getLogger(BaseFeedback.class.getName());

	/** The change listeners that pass this feedback's changes on to its item listeners. */
	private final Map<BaseListener, ChangeListener2> forwards = new ConcurrentHashMap<>();

	/** The contact this feedback was given as its source, or null. */
	private volatile ContactSource contactSource;

	/** The decoder address this feedback was given as its source, or null. */
	private volatile AddressSource addressSource;


	/**
	 * Gives every core property a starting value so each typed getter below has something to cast:
	 * OPTIONS set to FLAGS, an empty address list, the default input device, the given type,
	 * length 0 and unset delays. Live state starts wired, OFF in both raw and filtered form, with
	 * an empty feedback list and NaN current without a short circuit.
	 */
	public BaseFeedback(final String name, final String description, final FeedbackType feedbackType) {
		super(name, description,
				FeedbackProperty.CORE_KEYS);
		setValue(FeedbackProperty.OPTIONS, FLAGS);
		setValue(FeedbackProperty.ADDRESS,
				nl.gallafen.train.model.AddressList.EMPTY);
		setValue(FeedbackProperty.INPUT_DEVICE,
				FeedbackDevice.DEFAULT);
		setValue(FeedbackProperty.TYPE, feedbackType);
		assignFloat(FeedbackProperty.LENGTH, 0f);
		setValue(FeedbackProperty.DELAY,
				DelayTimes.UNSET_PAIR);
		info = new AtomicReference<>(FeedbackList.EMPTY);
		current = new AtomicReference<>(CurrentInfo.NAN_NO_SHORT_CIRCUIT);
		wired = new AtomicBoolean(true);
		lock = new ReentrantReadWriteLock();
		rawState = defaultState;
		filteredState = defaultState;
	}

	/**
	 * Static, so it is already set when the constructor above copies it into both state fields.
	 */
	private static final TimedState defaultState = TimedState.OFF;

	@Override
	public final ObjectType getKind() {
		return ObjectType.FEEDBACK;
	}

	@Override
	public final ControlType getControl() {
		return ControlType.FEEDBACKS;
	}

	@Override
	public final Grouping getGrouping() {
		// Grouping comes from the input device, so it follows setDevice and is not stored on the
		// feedback.
		return getDevice().getGrouping();
	}

	@Override
	public final FlagSet getChecks() {
		return (FlagSet) getValue(FeedbackProperty.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setChecks(FlagSet value) {
		updateValue(FeedbackProperty.OPTIONS, value);
	}

	@Override
	public final boolean isOccupied() {
		// Occupancy is read from the input device, not from the raw or filtered state held below.
		return getDevice().isSpecificInput();
	}

	@Override
	public final nl.gallafen.train.model.AddressList getRoute() {
		return (nl.gallafen.train.model.AddressList) getValue(FeedbackProperty.ADDRESS,
				nl.gallafen.train.model.AddressList.class);
	}

	@Override
	public final void setRoute(final nl.gallafen.train.model.AddressList value) {
		updateValue(FeedbackProperty.ADDRESS, value);
	}

	/**
	 * The interface of a feedback is the controller it is attached to.
	 */
	@Override
	public final Controller getInterface() {
		return getTrain();
	}

	/**
	 * The addresses of this feedback on its interface; the same list as {@link #getRoute()}.
	 */
	public final nl.gallafen.train.model.AddressList getAddress() {
		return getRoute();
	}

	/**
	 * Makes a contact the source of this feedback, in place of any address source.
	 */
	@Override
	public final void setSource(final ContactSource source) {
		contactSource = source;
		addressSource = null;
	}

	/**
	 * Makes a decoder address the source of this feedback, in place of any contact source.
	 */
	@Override
	public final void setSource(final AddressSource source) {
		addressSource = source;
		contactSource = null;
	}

	public final FeedbackUsage getUsage() {
		return usage;
	}

	/**
	 * A feedback counts in the address checks while it is wired.
	 */
	public final boolean isEnabled() {
		return isPowered();
	}

	@Override
	public final FeedbackDevice getDevice() {
		return (FeedbackDevice) getValue(FeedbackProperty.INPUT_DEVICE,
				FeedbackDevice.class);
	}

	@Override
	public final void setDevice(final FeedbackDevice value) {
		updateValue(FeedbackProperty.INPUT_DEVICE, value);
	}

	@Override
	public final FeedbackType getType() {
		return (FeedbackType) getValue(FeedbackProperty.TYPE, FeedbackType.class);
	}

	@Override
	public final void setType(final FeedbackType value) {
		updateValue(FeedbackProperty.TYPE, value);
	}

	@Override
	public final float getLength() {
		return getFloat(FeedbackProperty.LENGTH);
	}

	@Override
	public final void setLength(final float value) {
		updateFloat(FeedbackProperty.LENGTH, value);
	}

	@Override
	public final DelayTimes getDelay() {
		return (DelayTimes) getValue(FeedbackProperty.DELAY, DelayTimes.class);
	}

	@Override
	public final void setDelay(final DelayTimes value) {
		updateValue(FeedbackProperty.DELAY, value);
	}

	@Override
	protected void onValueChanged(StateFlags key, Object property) {
		// A key that is not a FeedbackProperty makes this cast throw ClassCastException.
		switch( (FeedbackProperty) key ) {
			case ADDRESS: {
				final Controller controller = getTrain();
				if ( controller != null ) {
					// The attached controller is told the new address list; with no controller the
					// change is only stored.
					controller.updateItem(this, (nl.gallafen.train.model.AddressList) property);
				}
				break;
			}

			// The store already holds the new options here and property is the previous value, so
			// wasInverted reads the new setting. When the inversion flag flips, the filtered state
			// is recomputed from the raw state using it, and any pending delayed update is cancelled.
			case OPTIONS: {
				final FlagSet checks = (FlagSet) property;
				final boolean wasInverted = getChecks().contains(InversionMode.INVERTED);
				if ( wasInverted != checks.contains(InversionMode.INVERTED) ) {
					// The lambda reads rawState, so it is evaluated inside applyFilteredState
					// while the write lock is held.
					applyFilteredState(() -> getInvertedRawState(wasInverted), true);
				}

				break;
			}

			default: {
				// ignore...
			}
		}

		// Runs for every key, after the feedback-specific handling above.
		super.onValueChanged(key, property);
	}

	/**
	 * Holds the current FeedbackList; applyInfo swaps it with getAndSet so the previous list can
	 * be handed to listeners.
	 */
	private final AtomicReference info;
	/**
	 * Holds the current CurrentInfo; applyCurrent swaps it the same way as info.
	 */
	private final AtomicReference current;
	/**
	 * Wired flag, true from construction; isPowered and isEnabled both read it.
	 */
	private final AtomicBoolean wired;
	/**
	 * No method in this class assigns it, so getUsage returns USED.
	 */
	private volatile FeedbackUsage usage = FeedbackUsage.USED;

	/**
	 * Placement that a new feedback takes over from its template: side, offset and direction.
	 */
	private int side;
	private int offset;
	private boolean direction;

	@Override
	public final boolean isPowered() {
		return wired.get();
	}

	@Override
	public final void setPowered(final boolean value) {
		// With no container the flag changes here; with one, the request goes to the container
		// only when the value differs, and the container decides how it reaches updateWired.
		final FeedbackListener cl = (FeedbackListener) getContainer();
		if ( cl == null ) {
			updateWired(value);
		} else if ( isPowered() != value ) {
			cl.setOccupied(this, value);
		}
	}

	@Override
	public final boolean updateWired(final boolean value) {
		// getAndSet makes the compare and the write one step, so when two threads set the same new
		// value only one sees changed as true and listeners hear once.
		final boolean changed = wired.getAndSet(value) != value;
		if ( changed ) {
			notifyWiredChanged();
			if ( LOGGER.isLoggable(Level.FINEST) ) {
				LOGGER.finest("Feedback wired changed: " + getName() + " = " + value);
			}
		}

		return changed;
	}

	/**
	 * Guards rawState, filteredState and pendingTask; only the two state getters take the read
	 * lock.
	 */
	private final ReentrantReadWriteLock lock;
	private TimedState rawState;
	private TimedState filteredState;

	@Override
	public final TimedState getTimedState() {
		// Returns the raw state; getState returns the filtered one.
		final ReadLock r = lock.readLock();
		r.lock();
		try {
			return rawState;
		} finally {
			r.unlock();
		}
	}

	@Override
	public final boolean setRawState(TimedState state) {
		boolean updated = false;
		final WriteLock w = lock.writeLock();
		w.lock();
		try {
			// Only the raw state changes here; the filtered state and any pending delayed update
			// are left as they are, and an equal state returns false.
			if ( !rawState.isSameAs(state) ) {
				rawState = state;
				updated = true;
			}
		} finally {
			w.unlock();
		}

		if ( updated ) {
			// Listeners run after unlock, so they can call back into this feedback without meeting
			// a held lock.
			notifyRawChanged(state);
			if ( LOGGER.isLoggable(Level.FINEST) ) {
				LOGGER.finest("Feedback raw state changed: " + getName() + " = " + state);
			}
		}

		return updated;
	}

	@Override
	public final void setState(final TimedState state) {
		// Non-delayed path: without a container the state is applied at once; with one, a state
		// equal to the raw state is dropped before reaching the container.
		final FeedbackListener cl = (FeedbackListener) getContainer();
		if ( cl == null ) {
			applyState(state, false);
		} else if ( !getTimedState().isSameAs(state) ) {
			cl.setOccupiedBy(this, state, false);
		}
	}

	@Override
	public final void applyState(final TimedState state) {
		// Same routing as setState, but with delayed true, so a configured delay can hold back the
		// filtered state.
		final FeedbackListener cl = (FeedbackListener) getContainer();
		if ( cl == null ) {
			applyState(state, true);
		} else if ( !getTimedState().isSameAs(state) ) {
			cl.setOccupiedBy(this, state, true);
		}
	}

	/**
	 * The scheduled delayed filtered update, or null; read and replaced only under the write lock.
	 */
	private Future pendingTask;

	@Override
	public final boolean applyState(TimedState state, boolean delayed) {
		boolean rawUpdated = false;
		boolean filteredUpdated = false;
		TimedState result;
		final WriteLock w = lock.writeLock();
		w.lock();
		try {
			// A raw state equal to the current one leaves everything untouched, including a
			// pending delayed update, and returns false.
			if ( !rawState.isSameAs(state) ) {
				rawState = state;
				rawUpdated = true;
				// An earlier delayed update is cancelled first, so only the latest raw state can
				// reach the filtered state.
				cancelPendingTask();
				result = getInvertedState(state);
				if ( !filteredState.isSameAs(result) ) {
					// Example: delayed is true, the inverted result is negative, its own delay is
					// unset and there is no controller, so getDelayMillis gives 250 and the
					// filtered state changes 250 ms later; with delayed false the delay is 0 and
					// it changes now.
					final int delay = delayed ? getDelayMillis(result) : 0;
					if ( delay > 0 ) {
						// The Future is kept so a later raw change or a direct filtered set can
						// cancel it; for now only raw-change listeners are told.
						pendingTask = runTask(() -> {
							applyFilteredState((Supplier) result, false);
						}, delay);
					} else {
						filteredState = result;
						filteredUpdated = true;
					}
				}
			} else {
				// result is used below only when rawUpdated is true, so this branch just keeps it
				// assigned.
				result = filteredState;
			}
		} finally {
			w.unlock();
		}

		// Listeners hear the raw change before the filtered one; a scheduled filtered change is
		// reported later by the task.
		if ( rawUpdated ) {
			notifyRawChanged(state);
			if ( filteredUpdated ) {
				notifyFilteredChanged(result);
				if ( LOGGER.isLoggable(Level.FINEST) ) {
					LOGGER.finest("Feedback state changed: " + getName() + " = " + state + " / " + result);
				}
			} else {
				if ( LOGGER.isLoggable(Level.FINEST) ) {
					LOGGER.finest("Feedback state changed: " + getName() + " = " + state);
				}
			}
		}

		// Reports whether the raw state changed, not whether the filtered one did.
		return rawUpdated;
	}

	private TimedState invertState(final TimedState state, final boolean isInverted) {
		// The type's mask selects which bits flip; with inversion off the state is returned
		// unchanged.
		return isInverted ? state.xorValue(getType().getMask()) : state;
	}

	private TimedState getInvertedState(final TimedState state) {
		// Reads the inversion flag from the options as they are at the time of the call.
		return invertState(state, getChecks().contains(InversionMode.INVERTED));
	}

	private TimedState getInvertedRawState(final boolean isInverted) {
		// Reads rawState without locking, so the caller must hold the lock; the OPTIONS case calls
		// it only through applyFilteredState under the write lock.
		return invertState(rawState, isInverted);
	}

	@Override
	public final boolean isActive() {
		// Active follows the filtered state, so a delayed change shows here only after its delay.
		return getState().isPositive();
	}

	@Override
	public final TimedState getState() {
		final ReadLock r = lock.readLock();
		r.lock();
		try {
			return filteredState;
		} finally {
			r.unlock();
		}
	}

	@Override
	public final boolean setFilteredState(final TimedState state) {
		return applyFilteredState((Supplier) state, true);
	}

	private boolean applyFilteredState(final Supplier stateSupplier, final boolean cancelPending) {
		boolean updated = false;
		TimedState result;
		final WriteLock w = lock.writeLock();
		w.lock();
		try {
			// The scheduled task passes false so it does not cancel its own Future; direct callers
			// pass true.
			if ( cancelPending ) cancelPendingTask();
			result = (TimedState) stateSupplier.get();
			// Cancelling with cancel(true) interrupts a running task, and this check keeps such a
			// task from overwriting the state once it has been cancelled.
			if ( !filteredState.isSameAs(result) && !Thread.currentThread().isInterrupted() ) {
				filteredState = result;
				updated = true;
			}
		} finally {
			w.unlock();
		}

		if ( updated ) {
			notifyFilteredChanged(result);
			if ( LOGGER.isLoggable(Level.FINEST) ) {
				LOGGER.finest("Feedback filtered state changed delayed: " + getName() + " = " + result);
			}
		}

		return updated;
	}

	private int getDelayMillis(final TimedState state) {
		final boolean isPositive = state.isPositive();
		// getTime picks the on or off delay from the sign of the state; a negative result means
		// unset and falls through to the defaults below.
		final int result = getDelay().getTime(isPositive);
		if ( result >= 0 ) {
			return result;
		}

		final Controller controller = getTrain();
		if ( controller == null ) {
			// Without a controller: 0 ms for a positive state, 250 ms for a negative one.
			return isPositive ? 0 : 250;
		}

		return controller.getFeedbackDelay().getTime(isPositive);
	}

	private void cancelPendingTask() {
		if ( pendingTask != null ) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
	}

	@Override
	public final FeedbackList getFeedbacks() {
		return (FeedbackList) info.get();
	}

	@Override
	public final void setFeedbacks(final FeedbackList value) {
		final FeedbackListener cl = (FeedbackListener) getContainer();
		// An unchanged list is dropped before reaching the container; without a container
		// applyInfo makes its own comparison.
		if ( cl == null ) {
			applyInfo(value);
		} else if ( !getFeedbacks().equals(value) ) {
			cl.setState(this, value);
		}
	}

	@Override
	public final void clear() {
		// Goes through setFeedbacks, so inside a container the reset is routed like any other list
		// change.
		setFeedbacks(FeedbackList.EMPTY);
	}

	@Override
	public final void applyInfo(final FeedbackList value) {
		// Listeners receive the previous list; the new one is available from getFeedbacks.
		final FeedbackList previous = (FeedbackList) info.getAndSet(value);
		if ( !previous.equals(value) ) {
			notifyInfoChanged(previous);
			if ( LOGGER.isLoggable(Level.FINEST) ) {
				LOGGER.finest("Feedback info changed: " + getName() + " -> " + value);
			}
		}
	}

	@Override
	public final CurrentInfo getCurrentInfo() {
		return (CurrentInfo) current.get();
	}

	@Override
	public final void setCurrentInfo(final CurrentInfo value) {
		final FeedbackListener cl = (FeedbackListener) getContainer();
		if ( cl == null ) {
			applyCurrent(value);
		} else if ( !getCurrentInfo().equals(value) ) {
			cl.setValue(this, value);
		}
	}

	@Override
	public final void applyCurrent(final CurrentInfo value) {
		// As in applyInfo, listeners receive the previous value and only a real change notifies
		// them.
		final CurrentInfo previous = (CurrentInfo) current.getAndSet(value);
		if ( !previous.equals(value) ) {
			notifyCurrentChanged(previous);
			if ( LOGGER.isLoggable(Level.FINEST) ) {
				LOGGER.finest("Feedback current changed: " + getName() + " -> " + value);
			}
		}
	}

	@Override
	public final void resetCurrent() {
		// Resets both the feedback list and the current info, each through its routed setter.
		clear();
		setCurrentInfo(CurrentInfo.NAN_NO_SHORT_CIRCUIT);
	}

	protected final void notifyRawChanged(final TimedState state) {
		forEachListener(
				(Consumer<FeedbackItemListener>) listener -> listener.onRawStateChanged(this, state));
	}

	protected final void notifyFilteredChanged(final TimedState state) {
		forEachListener(
				(Consumer<FeedbackItemListener>) listener -> listener.onFilteredStateChanged(this, state));
	}

	protected final void notifyWiredChanged() {
		forEachListener(
				(Consumer<FeedbackItemListener>) listener -> listener.onWiredChanged(this));
	}

	protected final void notifyInfoChanged(final FeedbackList previous) {
		forEachListener(
				(Consumer<FeedbackItemListener>) listener -> listener.onInfoChanged(this, previous));
	}

	protected final void notifyCurrentChanged(final CurrentInfo previous) {
		forEachListener(
				(Consumer<FeedbackItemListener>) listener -> listener.onCurrentChanged(this, previous));
	}

	/**
	 * The label of a feedback is its name.
	 */
	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public void addListener(final BaseListener listener) {
		// Wraps the listener so any property change of this feedback is dispatched with the
		// feedback itself; the key and value are not passed on.
		final ChangeListener2 forward = new ChangeListener2() {
			@Override
			public void valueChanged(final Configurable source, final StateFlags key, final Object value) {
				listener.dispatch(BaseFeedback.this);
			}

			@Override
			public void disposed(final Configurable source) {
			}
		};
		// putIfAbsent keeps one wrapper per listener, so adding the same listener twice registers
		// it once and removeListener can find the exact wrapper.
		if (forwards.putIfAbsent(listener, forward) == null) {
			addListener(forward);
		}
	}

	@Override
	public void removeListener(final BaseListener listener) {
		// A listener that was never added has no wrapper, so nothing is removed.
		final ChangeListener2 forward = forwards.remove(listener);
		if (forward != null) {
			removeListener(forward);
		}
	}

	@Override
	public String toString() {
		final String id = getName();
		final String type = getDescription();
		// The capacity is only an initial size for the builder.
		final StringBuilder sb = new StringBuilder(10 + id.length() + type.length());
		final nl.gallafen.train.model.AddressList routeId = getRoute();
		// The device name is used only when the route is null; an empty address list is still
		// printed.
		if ( routeId != null ) {
			sb.append(routeId);
		} else {
			sb.append(getDevice().getName());
		}

		sb.append(" : ");
		sb.append(id);

		// Example: a route printing as R, name F1 and an empty description give R : F1; with
		// description Main it gives R : F1 / Main.
		if ( type.length() > 0 ) {
			sb.append(" / ");
			sb.append(type);
		}

		return sb.toString();
	}


	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean getDirection() {
		return direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}
}
