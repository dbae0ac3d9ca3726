package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * State of a crossing: open or closed. Which of the two lets trains pass
 * depends on the crossing type (a railroad crossing is closed to road traffic
 * when trains pass, a bridge is closed to trains when open).
 */
public enum CrossingState implements State {

	NONE(0, Messages.get("accessory.state.none")),
	OPEN(1, Messages.get("crossing.state.open")),
	CLOSED(2, Messages.get("crossing.state.closed")),
	ALL(-2, Messages.get("accessory.state.all"));

	/**
	 * @param code the stored code
	 * @return the state for the code; unknown codes (ALL's included) give NONE.
	 */
	public static CrossingState forIndex(int code) {
		switch (code) {
		case 1:
			return OPEN;
		case 2:
			return CLOSED;
		default:
			return NONE;
		}
	}

	private final int code;
	private final String label;

	private CrossingState(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.CROSSING;
	}

	@Override
	public boolean isNone() {
		return this == NONE;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public boolean isOpen() {
		return this == OPEN;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}

	/**
	 * The warning lights flash while the crossing is in no settled state, or when all its states
	 * are shown.
	 */
	public boolean isFlashing() {
		return this == NONE || this == ALL;
	}

	/**
	 * A crossing whose state is not known is taken to be moving between open and closed.
	 */
	public boolean isClosing() {
		return this == NONE;
	}

	@Override
	public String toString() {
		return label;
	}
}
