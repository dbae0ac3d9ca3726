package nl.gallafen.train.model.function;

import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionTiming;

/**
 * One function of a vehicle: the function, when it is switched along a route, and for how long.
 * FunctionEntries are immutable.
 */
public final class FunctionEntry {

	private final Channel function;
	private final FunctionTiming action;
	private final int duration;

	private FunctionEntry(final Channel function, final FunctionTiming action, final int duration) {
		this.function = function;
		this.action = action;
		this.duration = duration;
	}

	public static FunctionEntry create(final Channel function, final FunctionTiming action, final int duration) {
		if (function == null || action == null) {
			throw new IllegalArgumentException("function and action are required");
		}
		return new FunctionEntry(function, action, duration);
	}

	/**
	 * An entry switched along the whole route, without a duration (the defaults of the functions element).
	 */
	public static FunctionEntry create(final Channel function) {
		return create(function, FunctionTiming.ROUTE, 0);
	}

	public Channel getFunction() {
		return function;
	}

	public FunctionTiming getAction() {
		return action;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * @return this entry when the function is the same, else a new entry.
	 */
	public FunctionEntry withFunction(final Channel newFunction) {
		return function.equals(newFunction) ? this : create(newFunction, action, duration);
	}

	public FunctionEntry withAction(final FunctionTiming newAction) {
		return action == newAction ? this : create(function, newAction, duration);
	}

	public FunctionEntry withDuration(final int newDuration) {
		return duration == newDuration ? this : new FunctionEntry(function, action, newDuration);
	}
}
