/*
 * Layout block whose settings, such as address, type, direction, gauge, length, feedbacks and side
 * links, live in the inherited property store, while its runtime state lives in atomic fields: a
 * reservation, a LocoWaitPeriod, an enabled flag and one signal aspect per side. Three setters
 * share one pattern: when a SwitchListener controller is present they hand the request to it, and
 * otherwise they call the matching apply method (canSetSideInfo, isCompatibleWith or isAllowedTo)
 * directly. An apply method changes the state and, only when the state really changed, queues a
 * task for the RouteListener2 listeners through EventExecutor.
 */
package nl.gallafen.train.layout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.model.ImageFile;
import nl.gallafen.util.ValueParser;
import nl.gallafen.common.Equality;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.ReservationListener;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.LocoWaitPeriod;

public abstract class TrackElement extends AbstractNamed implements LayoutBlock {

	/**
	 * Volatile, so an image set on one thread is seen by readers on other threads without locking;
	 * it starts as ImageFile.EMPTY rather than null.
	 */
	private volatile ImageFile image = ImageFile.EMPTY;
	/**
	 * Starts at LocationReservation.freeState; canSetSideInfo synchronizes on this reference so
	 * that its read, test and set happen as one step.
	 */
	private final AtomicReference<LocationReservation> stateRef;
	/**
	 * Has no initial value, so getRelayState returns null until isCompatibleWith stores one.
	 */
	private final AtomicReference<LocoWaitPeriod> ownerRef;
	/**
	 * Signal aspect for each side, read by getSignalFront and getSignalBack and swapped by
	 * applyLock; both sides start at GO.
	 */
	private final AtomicReference<SignalAspect2> prevLock;
	private final AtomicReference<SignalAspect2> nextLock;
	/**
	 * Read by isHidden and changed only by isAllowedTo through compareAndSet; it starts true.
	 */
	private final AtomicBoolean enabled;

	public TrackElement(String name, String comment) {
		super(name, comment);
		// The AUTO_SIGNALS default below is derived from this type, so changing this default also
		// changes that flag's initial value.
		BlockType defaultType = BlockType.NONE;
		setBoolean2(PropertyKey2.ACTIVE, true);
		putProperty(PropertyKey2.TYPE, defaultType);
		putProperty(PropertyKey2.DIRECTION, BlockDirection.PREFERRED);
		setBoolean2(PropertyKey2.ELECTRIFIED, true);
		setBoolean2(PropertyKey2.RACK, false);
		putProperty(PropertyKey2.GAUGE, Gauge2.N);
		setFloat2(PropertyKey2.LENGTH, 0f);
		// MARGIN starts as NaN; every numeric comparison with NaN is false, so callers need
		// Float.isNaN to detect this initial value.
		setFloat2(PropertyKey2.MARGIN, Float.NaN);
		setFloat2(PropertyKey2.SLOPE, 0f);
		putProperty(PropertyKey2.AUTO_SIGNALS, Boolean.valueOf(defaultType.isFreeOrNone()));
		putProperty(PropertyKey2.FEEDBACKS, Feedbacks.EMPTY);
		putProperty(PropertyKey2.PREV_SIDE_INFO, BlockInfo.EMPTY);
		putProperty(PropertyKey2.NEXT_SIDE_INFO, BlockInfo.EMPTY);
		setInt2(PropertyKey2.ADDRESS, 0);
		putProperty(PropertyKey2.POLARITY, OutputPolarity.NORMAL);
		stateRef = new AtomicReference<LocationReservation>(LocationReservation.freeState);
		ownerRef = new AtomicReference<LocoWaitPeriod>();
		enabled = new AtomicBoolean(true);
		prevLock = new AtomicReference<SignalAspect2>(SignalAspect2.GO);
		nextLock = new AtomicReference<SignalAspect2>(SignalAspect2.GO);
	}
	
	public void setName(String name) {
		applyProperty(PropertyKey2.NAME, name);
	}

	public void setDescription(String description) {
		applyProperty(PropertyKey2.DESCRIPTION, description);
	}

	public void setComment(String comment) {
		applyProperty(PropertyKey2.COMMENT, comment);
	}

	public final int getBlock() {
		return getIntValue(PropertyKey2.ADDRESS);
	}

	public void of(int value) {
		putInt(PropertyKey2.ADDRESS, value);
	}
	
	public boolean isReady() {
		return getBooleanValue(PropertyKey2.ACTIVE);
	}

	public void setReady(boolean value) {
		putBoolean(PropertyKey2.ACTIVE, value);
	}

	public OutputPolarity getRemaining() {
		return getTypedProperty(PropertyKey2.POLARITY, OutputPolarity.class);
	}
	
	public void setPolarity(OutputPolarity value) {
		applyProperty(PropertyKey2.POLARITY, value);
	}
	
	public BlockType getType() {
		return getTypedProperty(PropertyKey2.TYPE, BlockType.class);
	}

	public void setType(BlockType value) {
		applyProperty(PropertyKey2.TYPE, value);
	}

	public final BlockDirection getElapsed() {
		return getTypedProperty(PropertyKey2.DIRECTION, BlockDirection.class);
	}

	public final void setDirection(BlockDirection direction) {
		applyProperty(PropertyKey2.DIRECTION, direction);
	}

	public boolean getProgress() {
		return getBooleanValue(PropertyKey2.ELECTRIFIED);
	}

	public void setElectrified(boolean value) {
		putBoolean(PropertyKey2.ELECTRIFIED, value);
	}
	
	public boolean isRack() {
		return getBooleanValue(PropertyKey2.RACK);
	}

	public void setRack(boolean value) {
		putBoolean(PropertyKey2.RACK, value);
	}

	public Gauge2 getGauge() {
		return getTypedProperty(PropertyKey2.GAUGE, Gauge2.class);
	}

	public void setGauge(Gauge2 value) {
		applyProperty(PropertyKey2.GAUGE, value);
	}

	public float getLength() {
		return getFloatValue(PropertyKey2.LENGTH);
	}
	
	public void setMargin(float value) {
		putFloat(PropertyKey2.MARGIN, value);
	}
	
	public float getMargin() {
		return getFloatValue(PropertyKey2.MARGIN);
	}

	public void setLength(float value) {
		putFloat(PropertyKey2.LENGTH, value);
	}

	public float getSlope() {
		return getFloatValue(PropertyKey2.SLOPE);
	}

	public void setSlope(float value) {
		putFloat(PropertyKey2.SLOPE, value);
	}

	public boolean isAutoSignals() {
		return getBooleanValue(PropertyKey2.AUTO_SIGNALS);
	}

	public void setAutoSignals(boolean value) {
		putBoolean(PropertyKey2.AUTO_SIGNALS, value);
	}

	public TrackSection getRelay() {
		return getTypedProperty(PropertyKey2.RELAY, TrackSection.class);
	}

	public void setRelay(TrackSection section) {
		applyProperty(PropertyKey2.RELAY, section);
	}

	public boolean isBlocked() {
		return getBooleanValue(PropertyKey2.ALARM);
	}

	public void setBlocked(boolean value) {
		putBoolean(PropertyKey2.ALARM, value);
	}
	
	/**
	 * Whether this block is virtual: it has no feedbacks, so no occupancy is reported for it.
	 */
	public boolean isVirtual() {
		Feedbacks feedbacks = getFeedbacks();
		return feedbacks == null || feedbacks.isEmpty();
	}

	/**
	 * Returns the track geometry of this block, given by its type.
	 */
	public BlockType getGeometry() {
		return getType();
	}

	public Feedbacks getFeedbacks() {
		return getTypedProperty(PropertyKey2.FEEDBACKS, Feedbacks.class);
	}

	public void setFeedbacks(Feedbacks feedbacks) {
		applyProperty(PropertyKey2.FEEDBACKS, feedbacks);
	}

	/**
	 * Stored under PREV_SIDE_INFO; getEndA reads the route from the value returned here.
	 */
	public BlockInfo getNextSide() {
		return getTypedProperty(PropertyKey2.PREV_SIDE_INFO, BlockInfo.class);
	}

	public void setNextSide(BlockInfo connectedTo) {
		applyProperty(PropertyKey2.PREV_SIDE_INFO, connectedTo);
	}
	
	/**
	 * Stored under NEXT_SIDE_INFO; getEndB reads the route from the value returned here.
	 */
	public BlockInfo getPrevSide() {
		return getTypedProperty(PropertyKey2.NEXT_SIDE_INFO, BlockInfo.class);
	}

	public void setPrevSide(BlockInfo connectedTo) {
		applyProperty(PropertyKey2.NEXT_SIDE_INFO, connectedTo);
	}

	/**
	 * Dereferences the side info directly; the constructor stores BlockInfo.EMPTY, so a freshly
	 * built element has a non-null value here.
	 */
	public Route getEndA() {
	    return getNextSide().getRoute();
	}

    public Route getEndB() {
        return getPrevSide().getRoute();
    }

	/**
	 * Reacts to an ADDRESS change by giving the controller's onEntry the new value, parsed by
	 * ValueParser.toInt with 0 as the fallback, together with this element; every key, ADDRESS
	 * included, is then passed on to the superclass.
	 */
	protected void onPropertyChanged(PropertyKey2 key, Object value) {
		if (key == PropertyKey2.ADDRESS) {
			// Casting null succeeds, so the null check after the cast covers the case with no
			// controller; a controller that is set but is not a SwitchListener throws
			// ClassCastException here.
			SwitchListener handler = (SwitchListener)controller;
			if (handler != null) {
				handler.onEntry(ValueParser.toInt(value, 0), this);
			}
		}
		// Calls the superclass version on purpose: the notifyPropertyChanged override below calls
		// this method, so an unqualified call would recurse without end.
		super.notifyPropertyChanged(key, value);
	}
	
	protected SymbolKind getConnectionState(Direction direction) {
		BlockInfo info = LayoutUtils.getAdjacentEnd(this, direction);   
		SpeedControl connected = info.getParent();
		// With no connected parent the state is SymbolKind.NONE rather than null.
		return connected != null ? connected.getSymbolKind() : SymbolKind.NONE;
	}
	
	/**
	 * Follows end A's route to its next node and returns that node's block; returns null when the
	 * route or its next node is missing.
	 */
	public LayoutBlock getTwin() {
		Route location = getEndA();
		if (location != null) {
			TrackEnd connectedTo = location.getNextNode();
			if (connectedTo != null) {
				return connectedTo.getBlock2();
			}
		}
		return null;
	}

	/**
	 * Same walk as getTwin, but starting from end B.
	 */
	public LayoutBlock getMate() {
		Route location = getEndB();
		if (location != null) {
			TrackEnd connectedTo = location.getNextNode();
			if (connectedTo != null) {
				return connectedTo.getBlock2();
			}
		}
		return null;
	}
	
	public SignalAspect2 getSignalFront() {
		return prevLock.get();
	}

	public SignalAspect2 getSignalBack() {
		return nextLock.get();
	}

	/**
	 * Returns the previous aspect so that callers can tell whether the swap changed anything.
	 */
	protected final SignalAspect2 swapNextLock(SignalAspect2 signal) {
		return nextLock.getAndSet(signal);
	}

	protected final SignalAspect2 swapPrevLock(SignalAspect2 signal) {
		return prevLock.getAndSet(signal);
	}

	/**
	 * Picks the side from the direction: next goes to nextLock and prev goes to prevLock. A
	 * direction that is neither returns the given signal itself as the former value, so
	 * setSignalPair sees no change and queues nothing.
	 */
	protected final SignalAspect2 applyLock(SignalAspect2 signal, Direction direction) {
		SignalAspect2 former;
		if (direction.isNext()) {
			former = swapNextLock(signal);
		} else if (direction.isPrev()) {
			former = swapPrevLock(signal);
		} else {
			former = signal;
		}
		return former;
	}

	public void setSignalPair(SignalAspect2 signal, Direction direction) {
		SignalAspect2 former = applyLock(signal, direction);
		// Compares by identity: the event is queued only when the swapped-out aspect is a
		// different object, for example GO replaced by another aspect; storing GO over GO queues
		// nothing.
		if (former != signal) {
			queueDirectionChanged(direction);
		}
	}
	
	/**
	 * Uses the same side mapping as applyLock; a direction that is neither next nor prev yields
	 * SignalAspect2.ALL instead of a stored aspect.
	 */
	public SignalAspect2 getLock(Direction direction) {
		if (direction.isNext()) {
			return getSignalBack();
		}
		if (direction.isPrev()) {
			return getSignalFront();
		}
		return SignalAspect2.ALL;
	}
	
	public LocationReservation getSideInfo() {
		return stateRef.get();
	}
	
	/**
	 * Reads the locomotive from the current reservation; getTargetMode below reads that
	 * reservation's direction the same way.
	 */
	public Locomotive2 getControl() {
		return getSideInfo().getLocation();
	}

	public Direction getTargetMode() {
		return getSideInfo().getDirection();
	}
	
	/**
	 * Passes no listener, so canSetSideInfo applies any unequal reservation without asking
	 * canEnter.
	 */
	public void setSideInfo(LocationReservation signal) {
		setSideInfoAndMode(signal, (ReservationListener) null);
	}

	/**
	 * With a controller, the request goes to onAspectChange only when the reservation differs;
	 * without one, canSetSideInfo applies it here and its boolean result is dropped.
	 */
	public void setSideInfoAndMode(LocationReservation signal, ReservationListener listener) {
		SwitchListener handler = (SwitchListener)controller;
		if (handler == null) {
			canSetSideInfo(signal, listener);
		} else if (!getSideInfo().equals(signal)) {
			handler.onAspectChange(this, signal, listener);
		}
	} 

	/**
	 * Returns true only when the reservation was replaced. The read, the canEnter check and the
	 * set run under the stateRef lock, so two callers cannot both see the same former state and
	 * both replace it; the follow-up calls run after the lock is released.
	 */
	public boolean canSetSideInfo(LocationReservation signal, ReservationListener listener) {
		boolean changed = false;
		LocationReservation former;
		synchronized (stateRef) {
			former = stateRef.get();
			// The reservation is replaced only when the value differs and either no listener is
			// given or the listener's canEnter accepts this block.
			if (!former.equals(signal) && (listener == null || listener.canEnter(this))) {
				stateRef.set(signal);
				changed = true;
			}
		} 
		// Order on a change: update the locomotive reservations, call the listener's onEnter, then
		// queue the StateChangedEvent carrying the former state.
		if (changed) {
			onStateChanged(former, signal);
			if (listener != null) {
				listener.onEnter(this);
			}
			queueStateChanged(former);
		} else if (listener != null) {
			if (former.equals(signal)) {
				listener.onRelease(this);
			} else {
				listener.onLeave(this);
			}
		}
		return changed;
	}

	/**
	 * Keeps each locomotive's BlockReservation in step with this block. Example: the block is held
	 * by loco A and gets an occupied reservation for loco B, so B's reservation becomes
	 * withControl(this) and then A's becomes withoutBlock(this). A state that is neither occupied,
	 * reserved nor releasing leaves the new locomotive's reservation untouched.
	 */
	protected void onStateChanged(LocationReservation former, LocationReservation signal) {
		Locomotive2 location = signal.getLocation();
		if (location != null) {
			BlockReservation blocks = location.getReservation();
			BlockReservation updated = blocks;
			if (signal.isOccupied()) {
				updated = blocks.withControl(this);
			} else if (signal.isReserved()) {
				updated = blocks.withReserved(this);
			} else if (signal.isReleasing()) {
				updated = blocks.withRelease(this);
			}
			// setReservation is only called when the reservation object actually changed.
			if (blocks != updated) {
				location.setReservation(updated);
			}
		}
		Locomotive2 old = former.getLocation();
		// The previous locomotive loses this block only when a different locomotive, or none, now
		// holds it.
		if (old != null && old != location) {
			old.setReservation(old.getReservation().withoutBlock(this));
		}
	}

	public LocoWaitPeriod getRelayState() {
		return ownerRef.get();
	}
	
	/**
	 * Same controller pattern as setSideInfoAndMode: when the value differs it goes to onAspect,
	 * and with no controller isCompatibleWith applies it.
	 */
	public void setRelayState(LocoWaitPeriod signal) {
		SwitchListener handler = (SwitchListener)controller;
		if (handler == null) {
			isCompatibleWith(signal);
		} else if (!Equality.equalObjects(getRelayState(), signal)) {
			handler.onAspect(this, signal);
		}
	}
	
	/**
	 * Always stores the new value through getAndSet, then queues an OwnerChangedEvent and returns
	 * true only when the value differs from the old one under Equality.equalObjects.
	 */
	public boolean isCompatibleWith(LocoWaitPeriod signal) {
		LocoWaitPeriod former = ownerRef.getAndSet(signal);
		boolean changed = !Equality.equalObjects(former, signal);
		if (changed) {
			queueOwnerChanged();
		}
		return changed;
	}

	/**
	 * Returns the flag that setEnabled and isAllowedTo change.
	 */
	public final boolean isHidden() {
		return enabled.get();
	}	
	
	/**
	 * With a controller, onLock is called only when the value would change; without one,
	 * isAllowedTo applies it.
	 */
	public final void setEnabled(boolean value) {
		SwitchListener handler = (SwitchListener)controller;
		if (handler == null) {
			isAllowedTo(value);
		} else if (isHidden() != value) {
			handler.onLock(this, value);
		}
	}

	public boolean isAllowedTo(boolean value) {
		// compareAndSet from the opposite value succeeds only when the flag actually flips; for
		// example, passing true while it is already true leaves it as is and queues nothing.
		boolean changed = enabled.compareAndSet(!value, value);
		if (changed) {
			queueEnabledChanged();
		}
		return changed;
	}
	
	/**
	 * setLink, setLocked and setPinned only forward to the controller; with no controller set they
	 * do nothing.
	 */
	public void setLink(LayoutBlock block) {
		SwitchListener handler = (SwitchListener)controller;
		if (handler != null) {
			handler.onMove(this, block);
		}
	}

	/**
	 * Stores the SwitchListener as the inherited controller that the methods above read.
	 */
	public void setHandler(SwitchListener control) {
		super.setController(control);
	}

	public void addListener(RouteListener2 listener) {
		super.addListener(listener);
	}

	public void removeListener(RouteListener2 listener) {
		super.removeListener(listener);
	}

	// Assigns each track end reachable from either side the side(s) it can be reached from.
	public void reset3() {
		// Ends reachable from end A are collected into prevs and those reachable from end B into
		// nexts.
		List<TrackEnd> prevs = ListFactory.newList();
		List<TrackEnd> nexts = ListFactory.newList();
		RouteSearch.collectAllRoutes(getEndA(), prevs);
		RouteSearch.collectAllRoutes(getEndB(), nexts);
		// If one side reaches nothing, every end found from the other side takes that side; if
		// both lists are empty, nothing changes.
		if (prevs.isEmpty()) {
			for (TrackEnd end : nexts) {
				end.setSide(Direction.NEXT);
			} 
		} else if (nexts.isEmpty()) {
			for (TrackEnd end : prevs) {
				end.setSide(Direction.PREV);
			} 
		} else {
			// Both sides reach ends: an end found from only one side takes that side. An end found
			// from both sides keeps its direction if that direction is adjacent. Otherwise it
			// becomes BOTH, unless the first other end in the opposite list that sits on the same
			// block has an adjacent direction, in which case it takes the reverse of that
			// direction.
			for (TrackEnd next : nexts) {
				if (!prevs.contains(next)) {
					next.setSide(Direction.NEXT);
				} else if (!next.getDirection().isAdjacent()) {
					next.setSide(Direction.BOTH);
					LayoutBlock twin = next.getBlock2();
					for (TrackEnd prev : prevs) {
						if (prev != next) {
							if (prev.getBlock2() == twin) {
								Direction direction = prev.getDirection();
								if (direction.isAdjacent()) {
									next.setSide(direction.reverse());
								}
								// Stops at the first other end on the same block, whether or not
								// that end's direction was adjacent.
								break;
							}
						}
					}
				}
			}
			// Mirror of the loop above, with prevs and nexts swapped.
			for (TrackEnd prev : prevs) {
				if (!nexts.contains(prev)) {
					prev.setSide(Direction.PREV);
				} else if (!prev.getDirection().isAdjacent()) {
					prev.setSide(Direction.BOTH);
					LayoutBlock twin = prev.getBlock2();
					for (TrackEnd next : nexts) {
						if (next != prev) {
							if (next.getBlock2() == twin) {
								Direction direction = next.getDirection();
								if (direction.isAdjacent()) {
									prev.setSide(direction.reverse());
								}
								break;
							}
						}
					}
				}
			}
		}
	}
	
	public void setLocked(boolean enabled) {
		SwitchListener handler = (SwitchListener)controller;
		if (handler != null) {
			handler.onEnabled(this, enabled);
		}
	}
	
	public void setPinned(boolean powered) {
		SwitchListener handler = (SwitchListener)controller;
		if (handler != null) {
			handler.onPowered(this, powered);
		}
	}

	/**
	 * Each queue method builds its task from getListeners() at the moment of the call and passes
	 * it to EventExecutor.executeIfNotEmpty.
	 */
	protected final void queueOwnerChanged() {
		EventExecutor.executeIfNotEmpty(new OwnerChangedEvent(this, getListeners()));
	}

	protected final void queueEnabledChanged() {
		EventExecutor.executeIfNotEmpty(new EnabledChangedEvent(this, getListeners()));
	}
	
	/**
	 * Receives the state being replaced, which StateChangedEvent passes on to onRouteLocked.
	 */
	protected void queueStateChanged(LocationReservation oldState) {
		EventExecutor.executeIfNotEmpty(new StateChangedEvent(this, getListeners(), oldState));
	}
	
	protected final void queueDirectionChanged(Direction direction) {
		EventExecutor.executeIfNotEmpty(new DirectionChangedEvent(this, getListeners(), direction));
	}
	
	@Override
	protected void notifyPropertyChanged(Property key, Object value) {
		onPropertyChanged((PropertyKey2)key, value);
	}

	public ImageFile getImage() {
		return image;
	}

	public void setImage(ImageFile image) {
		this.image = image;
	}
}
