package nl.gallafen.train.model;

import nl.gallafen.util.CodedEnum;

/**
 * Options of a route a train is sent on: none, a shunting move, or a shunting move that may enter
 * an occupied block. A shunting move may reverse on its way.
 */
public enum RouteOptions implements CodedEnum {

	NONE(0, false, false),
	NORMAL(1, true, false),
	OCCUPIED(2, true, true);

	private final int code;
	private final boolean shunting;
	private final boolean enterOccupied;

	RouteOptions(int code, boolean shunting, boolean enterOccupied) {
		this.code = code;
		this.shunting = shunting;
		this.enterOccupied = enterOccupied;
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * The options with the given code; this one when no options have it.
	 */
	@Override
	public CodedEnum byCode(int code) {
		for (RouteOptions options : values()) {
			if (options.code == code) {
				return options;
			}
		}
		return this;
	}

	public boolean isShunting() {
		return shunting;
	}

	/**
	 * As {@link #isShunting()}.
	 */
	public boolean isShunt() {
		return shunting;
	}

	/**
	 * Whether the route may enter an occupied block.
	 */
	public boolean isEnterOccupied() {
		return enterOccupied;
	}

	/**
	 * Whether the train may reverse on the route, as a shunting move may.
	 */
	public boolean isReversing() {
		return shunting;
	}

	/**
	 * As {@link #isReversing()}.
	 */
	public boolean isReversingEnabled() {
		return shunting;
	}
}
