package nl.gallafen.train.model.handlers;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Action;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Outcome;
import nl.gallafen.train.model.PaintContext;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.route.RouteState;

/**
 * Base of the actions that give an item a route state: the item, the state and the index of the
 * action.
 */
public abstract class InfoBase extends Action implements TrainValue {

	private final Accessory2 target;
	private final RouteState info;
	private final int index;

	protected InfoBase(Accessory2 target, RouteState info, int index) {
		this.target = target;
		this.info = info;
		this.index = index;
	}

	public abstract ActionKind getKind();

	public abstract ObjectType getCategory();

	/**
	 * Runs the action in the given context.
	 */
	public abstract Outcome execute(PaintContext context);

	public abstract Action withIndexBase(int index);

	/**
	 * @return the item that is given the state
	 */
	public final Accessory2 getTarget() {
		return target;
	}

	/**
	 * The item; the same as {@link #getTarget()}.
	 */
	public final Accessory2 getModel() {
		return target;
	}

	public final RouteState getInfo() {
		return info;
	}

	/**
	 * The state; the same as {@link #getInfo()}.
	 */
	public final RouteState getValue() {
		return info;
	}

	/**
	 * The state the value assigns; the same as {@link #getInfo()}.
	 */
	public final RouteState getAssignment() {
		return info;
	}

	public final int getIndex() {
		return index;
	}
}
