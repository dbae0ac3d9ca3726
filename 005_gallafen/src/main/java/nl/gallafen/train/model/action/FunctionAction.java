package nl.gallafen.train.model.action;

import nl.gallafen.train.model.ContextAction;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Direction;

/**
 * An action that sets a function of an item to a value.
 */
public final class FunctionAction extends ContextAction {

	private final Function function;

	private final Direction value;

	public FunctionAction(Item context, Function function, Direction value) {
		super(context);
		this.function = function;
		this.value = value;
	}

	/**
	 * @return the function set, or null when there is none
	 */
	public Function getFunction() {
		return function;
	}

	/**
	 * @return the value the function is set to
	 */
	public Direction getValue() {
		return value;
	}
}
