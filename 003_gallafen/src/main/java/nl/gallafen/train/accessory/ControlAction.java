package nl.gallafen.train.accessory;

import java.util.Locale;

import nl.gallafen.train.model.Marker;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;
import nl.gallafen.util.Value;

/**
 * The types of control actions available
 */
public enum ControlAction implements Ordinal, Marker, Value {
	/**
	 * Not in LOOKUP; it is only the fallback for unknown codes.
	 */
	UNKNOWN(-1, "-"),
	OFFLINE(0),
	STOP(1),
	GO(2),
	PROGRAM(3),
	SHORT_CIRCUIT(4),
	/**
	 * Codes are sparse: 5 to 8 map to UNKNOWN.
	 */
	CONNECT(9),
	ONLINE(10),
	/**
	 * Track power of a single output or booster. Not in LOOKUP: each carries the code of the
	 * system state it counts as (ON as GO, OFF as STOP, an overload ALARM as SHORT_CIRCUIT).
	 */
	ON(2),
	OFF(1),
	ALARM(4);

	/**
	 * Codes are device values; keep each constant's code unchanged.
	 */
	private static final OrdinalMap LOOKUP = OrdinalMap.of(new ControlAction[] {OFFLINE, STOP, GO, PROGRAM, SHORT_CIRCUIT, CONNECT, ONLINE});

	/**
	 * Retrieves a control action for the specified code
	 * @param code the value that corresponds to the action
	 * @return the control action
	 */
	public static ControlAction fromCode(int code) {
		return (ControlAction) LOOKUP.getOrDefault(code, UNKNOWN);
	}

	/** The code for the control action */
	private final int code;

	/** The display label */
	private final String label;

	private ControlAction(int code) {
		this.code = code;
		// The label comes from the message key built from the lower-case constant name, e.g.
		// "main.action.control.go".
		this.label = Messages.getMessage("main.action.control." + name().toLowerCase(Locale.ROOT));
	}

	private ControlAction(int code, String label) {
		this.code = code;
		this.label = label;
	}

	/** @return <code>true</code> unless this is {@link #UNKNOWN} */
	public boolean isKnown() {
		return this != UNKNOWN;
	}

	/** @return the code and index for the control action */
	@Override
	public int getOrdinal() {
		return this.code;
	}

	/** @return the displayable label */
	public String getLabel() {
		return this.label;
	}

	/** @return String representation of this object */
	@Override
	public String toString() {
		return this.label;
	}

	/** @return <code>true</code> if this action represents the go system state..*/
	public boolean isGo() {
		return this == GO;
	}

	/** @return <code>true</code> if this action represents the stop system state.. */
	public boolean isStop() {
		return this == STOP;
	}

	/** @return <code>true</code> if this action represents the programming system state.. */
	public boolean isProgram() {
		return this == PROGRAM;
	}

	/** @return <code>true</code> if this action represents the system state for starting the connection.. */
	public boolean isConnect() {
		return this == CONNECT;
	}

	/** @return <code>true</code> if this action represents the offline system state.. */
	public boolean isOffline() {
		return this == OFFLINE;
	}

	/** @return <code>true</code> if this action switches track power or the connection on */
	public boolean isOn() {
		return this == ON || this == GO || this == CONNECT || this == ONLINE;
	}

	/**
	 * @return <code>true</code> if this action switches track power or the connection off; an
	 * overload ALARM counts as off
	 */
	public boolean isOff() {
		return this == OFF || this == ALARM || this == STOP || this == OFFLINE;
	}

	/**
	 * @return <code>true</code> for the track power states (codes 1 to 4 and the booster states),
	 * as opposed to the connection states
	 */
	public boolean isPowerCommand() {
		return this.code >= STOP.code && this.code <= SHORT_CIRCUIT.code;
	}

	/**
	 * @return <code>true</code> if the code of this action is positive
	 */
	public boolean isActive() {
		// OFFLINE and UNKNOWN are inactive; STOP and SHORT_CIRCUIT count as active.
		return this.code > 0;
	}

	/**
	 * Retrieves a control action based on the specified control code value.
	 * @param ordinal the raw control action code
	 * @return Returns a control action object of the appropriate type. If it is not recognized, the return value
	 * 		   is the element on which the method was called.
	 */
	public ControlAction fromCodeOrSelf(int ordinal) {
		// Unknown codes keep the current action instead of falling back to UNKNOWN.
		return (ControlAction) LOOKUP.getOrDefault(ordinal, this);
	}

	@Override
	public Ordinal withOrdinal(int ordinal) {
		return fromCodeOrSelf(ordinal);
	}

	/**
	 * @return the complementary control action that results in the opposite effect
	 */
	public ControlAction next() {
		ControlAction candidate;

		// Toggle pairs: STOP and GO flip, PROGRAM and SHORT_CIRCUIT lead to GO or STOP, CONNECT
		// and OFFLINE flip, ON and OFF flip, ALARM leads to OFF.
		switch (this) {
			case CONNECT:
				candidate = OFFLINE;
				break;
			case STOP:
				candidate = GO;
				break;
			case GO:
				candidate = STOP;
				break;
			case PROGRAM:
				candidate = GO;
				break;
			case SHORT_CIRCUIT:
				candidate = STOP;
				break;
			case OFFLINE:
				candidate = CONNECT;
				break;
			case ON:
				candidate = OFF;
				break;
			case OFF:
				candidate = ON;
				break;
			case ALARM:
				candidate = OFF;
				break;
			default:
				// ONLINE and UNKNOWN have no opposite.
				candidate = UNKNOWN;
				break;
		}

		return candidate;
	}
}
