package nl.gallafen.train.model;

/**
 * Immutable reservation of a track element: the id of the route that holds it
 * (0 when free), the state the element is reserved in (null for its current
 * state) and flags for occupied, route control, shunting, reversed, pending,
 * releasing and unknown. Changes give a new instance, so holders can swap them
 * with compare-and-set.
 */
public final class Reservation {
	private static final int OCCUPIED = 0x01;
	private static final int CONTROL = 0x02;
	private static final int SHUNT = 0x04;
	private static final int REVERSE = 0x08;
	private static final int PENDING = 0x10;
	private static final int RELEASING = 0x20;
	private static final int UNKNOWN = 0x40;

	/** Initial value of an element: free. */
	public static final Reservation NONE = new Reservation(0, 0, null);
	/** Free, as reported by a sensor that is off. */
	public static final Reservation EMPTY = new Reservation(0, 0, null);
	/** Reserved by one holder without a numbered route, as reported by a sensor that is on. */
	public static final Reservation SINGLE = new Reservation(1, 0, null);
	/** Reservation of an element that cannot be found. */
	public static final Reservation INVALID = new Reservation(0, UNKNOWN, null);

	/**
	 * @param route the id of the holding route; 0 gives a free reservation
	 * @param occupied the element is occupied
	 * @param control the route is under route control
	 * @param shunt the route is a shunting route
	 * @param state the reserved state, or null for the current one
	 */
	public static Reservation create(int route, boolean occupied, boolean control, boolean shunt, State state) {
		final int flags = (occupied ? OCCUPIED : 0) | (control ? CONTROL : 0) | (shunt ? SHUNT : 0);
		return new Reservation(route, flags, state);
	}

	private final int route;
	private final int flags;
	private final State state;

	private Reservation(int route, int flags, State state) {
		this.route = route;
		this.flags = flags;
		this.state = state;
	}

	private boolean has(int flag) {
		return (flags & flag) != 0;
	}

	private Reservation withFlag(int flag, boolean value) {
		final int newFlags = value ? flags | flag : flags & ~flag;
		return newFlags == flags ? this : new Reservation(route, newFlags, state);
	}

	/**
	 * @return true when a route holds the element.
	 */
	public boolean isReserved() {
		return route != 0;
	}

	/**
	 * @return true when no route holds the element and it is neither being
	 *         released nor unknown.
	 */
	public boolean isFree() {
		return route == 0 && !has(RELEASING | UNKNOWN);
	}

	/**
	 * @return true when no route holds the element.
	 */
	public boolean isEmpty() {
		return !hasRoute();
	}

	public boolean hasRoute() {
		return route != 0;
	}

	public int getRouteId() {
		return route;
	}

	public boolean isOccupied() {
		return has(OCCUPIED);
	}

	public boolean isControlled() {
		return has(CONTROL);
	}

	public boolean isShunting() {
		return has(SHUNT);
	}

	public boolean isReverse() {
		return has(REVERSE);
	}

	/**
	 * @return true while a request has not been confirmed.
	 */
	public boolean isPending() {
		return has(PENDING);
	}

	public boolean isReleasing() {
		return has(RELEASING);
	}

	public boolean isUnknown() {
		return has(UNKNOWN);
	}

	public boolean hasState() {
		return state != null;
	}

	/**
	 * @return the reserved state, or null when the current state is reserved.
	 */
	public State getState() {
		return state;
	}

	public boolean isState(State other) {
		return state != null && state.equals(other);
	}

	/**
	 * A free element allows every state; a reserved one only the state it is
	 * reserved in, or any state when none was given.
	 */
	public boolean allows(State other) {
		return !isReserved() || state == null || other == null || state.matches(other);
	}

	public Reservation withOccupied(boolean value) {
		return withFlag(OCCUPIED, value);
	}

	public Reservation withControl(boolean value) {
		return withFlag(CONTROL, value);
	}

	public Reservation withReverse(boolean value) {
		return withFlag(REVERSE, value);
	}

	public Reservation withPending(boolean value) {
		return withFlag(PENDING, value);
	}

	/**
	 * @param reverse the element is passed in reverse
	 * @param other the state to reserve, or null for the current one
	 * @return this reservation held in the given state, pending until confirmed;
	 *         a free element gets a holder without a numbered route.
	 */
	public Reservation request(boolean reverse, State other) {
		final int newFlags = (flags & (OCCUPIED | CONTROL | SHUNT)) | PENDING | (reverse ? REVERSE : 0);
		return new Reservation(route != 0 ? route : SINGLE.route, newFlags, other);
	}

	/**
	 * @return a reservation without holder that is being released; the
	 *         occupied flag stays.
	 */
	public Reservation released() {
		return new Reservation(0, (flags & OCCUPIED) | RELEASING, null);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Reservation)) {
			return false;
		}
		final Reservation other = (Reservation) obj;
		return route == other.route && flags == other.flags
				&& (state == null ? other.state == null : state.equals(other.state));
	}

	@Override
	public int hashCode() {
		return (route * 31 + flags) * 31 + (state != null ? state.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "Reservation[route=" + route + ", flags=0x" + Integer.toHexString(flags)
				+ (state != null ? ", state=" + state.name() : "") + "]";
	}
}
