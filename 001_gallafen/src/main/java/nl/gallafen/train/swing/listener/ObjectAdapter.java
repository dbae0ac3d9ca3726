package nl.gallafen.train.swing.listener;

import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Turnout;

/**
 * Follows one car of a layout, the target, and its lane: it listens to the target while it is
 * set, and has empty defaults for the callbacks; a subclass overrides those it needs.
 */
public class ObjectAdapter implements BaseListener {

	private final Host model;
	private Accessory2 target;

	public ObjectAdapter(Host model) {
		this.model = model;
	}

	/** The layout the target belongs to. */
	public Host getModel() {
		return model;
	}

	/** The followed car, or null. */
	public Accessory2 getTarget() {
		return target;
	}

	/**
	 * Follows another car; the former one is no longer listened to. A change of target is told
	 * through {@link #onTargetChanged(Accessory2)}.
	 */
	public void setTarget(Accessory2 target) {
		if (this.target != target) {
			detach();
			this.target = target;
			if (target != null) {
				target.addListener(this);
			}
			onTargetChanged(target);
		}
	}

	/** Stops listening to the target; it is no longer followed. */
	public void detach() {
		if (target != null) {
			target.removeListener(this);
			target = null;
		}
	}

	/** The lane the target stands on, or null. */
	public Turnout getTargetLane() {
		return target != null ? target.getPlacement().getLane() : null;
	}

	@Override
	public void dispatch(Item2 source, PropertyKind key, Object value) {
		if (source == target) {
			onStateChanged(target);
		}
	}

	@Override
	public void dispatch(Item2 source) {
		if (source == target) {
			onStateChanged(target);
		}
	}

	/** Another car, or none, is followed. */
	protected void onTargetChanged(Accessory2 car) {
	}

	/** The car asked for another route selection. */
	protected void onSelectionChanged(Accessory2 car) {
	}

	protected void onSpeedChanged(Accessory2 car) {
	}

	protected void onDirectionChanged(Accessory2 car) {
	}

	/** The car changed as a whole. */
	protected void onStateChanged(Accessory2 car) {
	}

	/** A value of the car changed. */
	protected void onValue(Accessory2 car, int value) {
	}

	protected void onDetailsChanged(Accessory2 car) {
	}

	/** The car stands on another lane, or on none. */
	protected void onLaneChanged(Turnout lane) {
	}

	protected void onPropertyChanged(Accessory2 car, CarProperty property) {
	}

	/** The control or route information of the car changed. */
	public void onInfoChanged(Accessory2 car, InfoKind kind) {
	}

	protected void onLaneSideChanged(Turnout lane, Direction side) {
	}

	protected void onLaneTimersChanged(Turnout lane) {
	}
}
