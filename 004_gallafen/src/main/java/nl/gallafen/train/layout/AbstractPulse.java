/*
 * Keeps a pulse sequence's settings in the inherited property store under ActionSequenceProperty
 * keys, and keeps its enabled flag apart in an AtomicBoolean. Getters read their key back with the
 * expected class or type, so the constructor seeds rhythm, both flags and an empty item list
 * before any getter runs. In this class toggleEnabled is the only caller of notifyListeners, which
 * sends a PulseDispatcher to EventExecutor.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.atomic.AtomicBoolean;
import nl.gallafen.train.events.RouteDecoderListener;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.Sensor;

public abstract class AbstractPulse extends AbstractNamed implements ActionSequence {

	/**
	 * Enabled flag; it starts false and property setters do not change it.
	 */
	private final AtomicBoolean state = new AtomicBoolean();

	public AbstractPulse(final String name, final String description, final boolean setAlways, final boolean resetInitial) {
		super(name, description);
		setBoolean2(ActionSequenceProperty.SET_ALWAYS, setAlways);
		setBoolean2(ActionSequenceProperty.RESET_INITIAL, resetInitial);
		// The rhythm is 250 until setRhythm stores another value.
		setInt2(ActionSequenceProperty.RHYTHM, 250);
		// A fresh pulse has RouteItems.EMPTY for getItems until setItems is called.
		putProperty(ActionSequenceProperty.ITEMS, RouteItems.EMPTY);
	}

	@Override
	public void setName(final String name) {
		applyProperty(ActionSequenceProperty.NAME, name);
	}

	@Override
	public void setDescription(final String description) {
		applyProperty(ActionSequenceProperty.DESCRIPTION, description);
	}

	@Override
	public void setComment(final String comment) {
		applyProperty(ActionSequenceProperty.COMMENT, comment);
	}

	@Override
	public Sensor getActivateFeedback() {
		return getTypedProperty(ActionSequenceProperty.ACTIVATE_FEEDBACK, Sensor.class);
	}

	@Override
	public void setActivateFeedback(final Sensor feedback) {
		applyProperty(ActionSequenceProperty.ACTIVATE_FEEDBACK, feedback);
	}

	@Override
	public Sensor getReleaseFeedback() {
		return getTypedProperty(ActionSequenceProperty.RELEASE_FEEDBACK, Sensor.class);
	}

	@Override
	public void setReleaseFeedback(final Sensor feedback) {
		applyProperty(ActionSequenceProperty.RELEASE_FEEDBACK, feedback);
	}

	@Override
	public int getRhythm() {
		return getIntValue(ActionSequenceProperty.RHYTHM);
	}

	@Override
	public void setRhythm(final int rhythm) {
		putInt(ActionSequenceProperty.RHYTHM, rhythm);
	}

	@Override
	public boolean isSetAlways() {
		return getBooleanValue(ActionSequenceProperty.SET_ALWAYS);
	}

	@Override
	public void setSetAlways(final boolean setAlways) {
		putBoolean(ActionSequenceProperty.SET_ALWAYS, setAlways);
	}

	@Override
	public boolean isResetInitial() {
		return getBooleanValue(ActionSequenceProperty.RESET_INITIAL);
	}

	@Override
	public void setResetInitial(final boolean resetInitial) {
		putBoolean(ActionSequenceProperty.RESET_INITIAL, resetInitial);
	}

	@Override
	public RouteItems getItems() {
		return getTypedProperty(ActionSequenceProperty.ITEMS, RouteItems.class);
	}

	@Override
	public void setItems(final RouteItems items) {
		applyProperty(ActionSequenceProperty.ITEMS, items);
	}

	public boolean isEnabled() {
		return state.get();
	}

	public boolean toggleEnabled(final boolean enabled) {
		// listeners are only told when the state really changes
		final boolean changed = state.compareAndSet(!enabled, enabled);
		if (changed) {
			// Listeners receive onSequenceActivated for a change in either direction, to true or
			// to false.
			notifyListeners();
		}
		return changed;
	}

	public void setProperty(final ModuleListener listener) {
		setController(listener);
	}

	public void addItem(final RouteDecoderListener listener) {
		// Goes to the inherited addListener; the ITEMS property is left unchanged.
		addListener(listener);
	}

	public void removeItem(final RouteDecoderListener listener) {
		removeListener(listener);
	}

	protected final void notifyListeners() {
		// The dispatcher casts each object it handles to RouteDecoderListener, so any other kind
		// of listener in this set would raise ClassCastException there.
		EventExecutor.executeIfNotEmpty(new PulseDispatcher(this, getListeners()));
	}

	@Override
	public String toString() {
		final Sensor activate = getActivateFeedback();
		final Sensor release = getReleaseFeedback();
		// Builds description (activate address,release address); a missing feedback leaves its
		// slot empty, so a pulse with only a release feedback prints the description, " (,", that
		// address and ")".
		final StringBuffer buffer = new StringBuffer();
		buffer.append(getDescription());
		buffer.append(" (");
		if (activate != null) {
			buffer.append(activate.getAddress());
		}
		buffer.append(',');
		if (release != null) {
			buffer.append(release.getAddress());
		}
		buffer.append(')');
		return buffer.toString();
	}

}
