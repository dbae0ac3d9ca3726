package nl.gallafen.train.layout;

import nl.gallafen.common.Equality;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.control.ConnectionBinding;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.TaskHandle;

/**
 * Base of the layout's feedback sensors. The settings are properties keyed by PropertyKey; the
 * runtime state is three flags and a reference, as the feedback events carry them:
 * <ul>
 * <li>wired (isEnabled, setSelected): the sensor takes the state of its module;</li>
 * <li>selected (isVisible, toggleSelected): the raw state, as the module or a click reports it;</li>
 * <li>on (isLocked, setLocked): the raw state after inversion and the on/off delays.</li>
 * </ul>
 * The public setters of these go through the controller, which applies them here or, for a
 * client, sends them to the server; without a controller they are applied at once.
 */
public abstract class AbstractFeedback extends AbstractNamed implements Sensor {

	private volatile ImageFile image = ImageFile.EMPTY;

	private boolean wired = true;
	private boolean selected;
	private boolean on;
	private ObjectRef ref;
	private final ConfigElement config = new ConfigElement("feedback");
	private TaskHandle pending;
	private int ticket;

	protected AbstractFeedback(String name, String description, FeedbackType type) {
		super(name, description);
		putProperty(PropertyKey.TYPE, type);
		setInt2(PropertyKey.ADDRESS, 0);
		setFloat2(PropertyKey.LENGTH, 0);
		setBoolean2(PropertyKey.INVERTED, false);
		setInt2(PropertyKey.ON_DELAY, NO_VALUE);
		setInt2(PropertyKey.OFF_DELAY, NO_VALUE);
	}

	private OccupancyFeedbackListener getFeedbacks() {
		return (OccupancyFeedbackListener) this.controller;
	}

	public final void setConfig(OccupancyFeedbackListener config) {
		setController(config);
	}

	public final ControlType getControlType() {
		return ControlType.FEEDBACKS;
	}

	// name, description, comment
	public final void setName(String value) {
		applyProperty(PropertyKey.NAME, value);
	}

	public final void setDescription(String value) {
		applyProperty(PropertyKey.DESCRIPTION, value);
	}

	public final void setComment(String value) {
		applyProperty(PropertyKey.COMMENT, value);
	}

	// interface
	public final Slot getLocomotive() {
		return getTypedProperty(PropertyKey.INTERFACE, Slot.class);
	}

	public final void setLocomotive(Slot value) {
		applyProperty(PropertyKey.INTERFACE, value);
	}

	public final int getAddress() {
		return getIntValue(PropertyKey.ADDRESS);
	}

	public final void setAddress(int value) {
		putInt(PropertyKey.ADDRESS, value);
	}

	public final FeedbackType getType() {
		return getTypedProperty(PropertyKey.TYPE, FeedbackType.class);
	}

	public final void setType(FeedbackType value) {
		applyProperty(PropertyKey.TYPE, value);
	}

	public final float getLength() {
		return getFloatValue(PropertyKey.LENGTH);
	}

	public final void setLength(float value) {
		putFloat(PropertyKey.LENGTH, value);
	}

	public final boolean isInverted() {
		return getBooleanValue(PropertyKey.INVERTED);
	}

	public final void setInverted(boolean value) {
		putBoolean(PropertyKey.INVERTED, value);
	}

	public final int getOnDelay() {
		return getIntValue(PropertyKey.ON_DELAY);
	}

	public final void setOnDelay(int value) {
		putInt(PropertyKey.ON_DELAY, value);
	}

	public final int getOffDelay() {
		return getIntValue(PropertyKey.OFF_DELAY);
	}

	public final void setOffDelay(int value) {
		putInt(PropertyKey.OFF_DELAY, value);
	}

	/**
	 * The controller keeps its modules in step: an address change moves the sensor between module
	 * slots, an interface change between feedback managers. An inversion change recomputes the on
	 * state from the raw state at once.
	 */
	@Override
	protected void notifyPropertyChanged(Property key, Object old) {
		OccupancyFeedbackListener c = getFeedbacks();
		if (c != null) {
			if (key == PropertyKey.ADDRESS) {
				c.onAdded(old instanceof Integer ? ((Integer) old).intValue() : 0, this);
			} else if (key == PropertyKey.INTERFACE) {
				c.onMoved((Slot) old, getLocomotive(), this);
			}
		}
		if (key == PropertyKey.INVERTED) {
			boolean state;
			synchronized (this) {
				cancelPending();
				state = this.selected ^ isInverted();
			}
			setLocked(state);
		}
		super.notifyPropertyChanged(key, old);
	}

	// wired
	public final synchronized boolean isEnabled() {
		return this.wired;
	}

	public final void setEnabled(boolean value) {
		OccupancyFeedbackListener c = getFeedbacks();
		if (c == null) {
			setSelected(value);
		} else if (isEnabled() != value) {
			c.onOccupied(this, value);
		}
	}

	public final void setSelected(boolean value) {
		synchronized (this) {
			if (this.wired == value) {
				return;
			}
			this.wired = value;
		}
		for (Object item : getListeners()) {
			if (item instanceof SwitchListener2) {
				((SwitchListener2) item).onSwitchReset(this);
			}
		}
	}

	// raw state
	public final synchronized boolean isVisible() {
		return this.selected;
	}

	/**
	 * A click or a device report of the raw state; the controller applies it as the sensor's
	 * state.
	 */
	public final void setVisible(boolean value) {
		OccupancyFeedbackListener c = getFeedbacks();
		if (c == null) {
			updateFlags(value, false);
		} else if (isVisible() != value) {
			c.onReserved(this, value);
		}
	}

	/**
	 * Sets the raw state only, as a server reports it; the on state comes separately.
	 */
	public final boolean toggleSelected(boolean value) {
		boolean previous;
		synchronized (this) {
			previous = this.selected;
			if (previous == value) {
				return false;
			}
			this.selected = value;
		}
		fireRawChanged(previous);
		return true;
	}

	/**
	 * Sets the raw state and from it the on state: the raw state inverted when the sensor is
	 * inverted, applied after the on or off delay when delayed is true and that delay is above
	 * zero, else at once. A new raw state cancels an on state still pending. Answers whether the
	 * raw state changed.
	 */
	public final boolean updateFlags(boolean value, boolean delayed) {
		boolean previous;
		final boolean state;
		int delay = 0;
		Scheduler scheduler = null;
		synchronized (this) {
			previous = this.selected;
			if (previous == value) {
				return false;
			}
			this.selected = value;
			cancelPending();
			state = value ^ isInverted();
			if (delayed && state != this.on) {
				delay = state ? getOnDelay() : getOffDelay();
				scheduler = getSection();
			}
			if (delay > 0 && scheduler != null) {
				final int number = this.ticket;
				this.pending = scheduler.schedule(new Runnable() {
					public void run() {
						applyPending(number, state);
					}
				}, delay);
			}
		}
		fireRawChanged(previous);
		if (delay <= 0 || scheduler == null) {
			setLocked(state);
		}
		return true;
	}

	/**
	 * Runs a delayed on state unless a newer raw state replaced the task meanwhile.
	 */
	private void applyPending(int number, boolean state) {
		synchronized (this) {
			if (this.ticket != number) {
				return;
			}
			this.pending = null;
		}
		setLocked(state);
	}

	private void cancelPending() {
		TaskHandle task = this.pending;
		this.ticket++;
		if (task != null) {
			this.pending = null;
			task.cancel(false);
		}
	}

	// on state
	public final synchronized boolean isLocked() {
		return this.on;
	}

	/**
	 * Sets the on state at once; answers the on state held before, so a caller can see whether
	 * the sensor was out of step with the value.
	 */
	public final boolean setLocked(boolean value) {
		boolean previous;
		synchronized (this) {
			previous = this.on;
			this.on = value;
		}
		if (previous != value) {
			for (Object item : getListeners()) {
				if (item instanceof SwitchListener2) {
					((SwitchListener2) item).onSwitchDisabled(this, value);
				}
			}
		}
		return previous;
	}

	/**
	 * The on state as a server reports it; answers as setLocked.
	 */
	public final boolean setReversedFlag(boolean value) {
		synchronized (this) {
			cancelPending();
		}
		return setLocked(value);
	}

	// reference
	public final synchronized ObjectRef getRef() {
		return this.ref;
	}

	public final void setRef(ObjectRef value) {
		OccupancyFeedbackListener c = getFeedbacks();
		if (c == null) {
			linkRef(value);
		} else if (!Equality.equalObjects(getRef(), value)) {
			c.onChange(this, value);
		}
	}

	@Override
	public final void setRef(ConnectionBinding value) {
		setLocomotive(value == null ? null
				: new Slot(value.getConnection().getSlot(), value.getControlType(), value.getConnection()));
	}

	@Override
	public final ConfigElement getConfig() {
		return config;
	}

	public final void linkRef(ObjectRef value) {
		synchronized (this) {
			if (Equality.equalObjects(this.ref, value)) {
				return;
			}
			this.ref = value;
		}
		for (Object item : getListeners()) {
			if (item instanceof SwitchListener2) {
				((SwitchListener2) item).onSwitchChanged(this, value);
			}
		}
	}

	private void fireRawChanged(boolean previous) {
		for (Object item : getListeners()) {
			if (item instanceof SwitchListener2) {
				((SwitchListener2) item).onSwitchEnabled(this, previous);
			}
		}
	}

	public final void addListener(SwitchListener2 l) {
		addListener((Handler2) l);
	}

	public final void removeListener(SwitchListener2 l) {
		removeListener((Handler2) l);
	}

	/**
	 * A removed sensor drops an on state still pending before it is detached.
	 */
	@Override
	public void reset() {
		synchronized (this) {
			cancelPending();
		}
		super.reset();
	}

	public ImageFile getImage() {
		return image;
	}

	public void setImage(ImageFile image) {
		this.image = image;
	}
}
