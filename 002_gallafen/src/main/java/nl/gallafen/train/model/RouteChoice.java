package nl.gallafen.train.model;

/**
 * The route choice of a group node on a side: group nodes are ordered by it first, so NONE comes
 * before DEFAULT.
 */
public enum RouteChoice {

	NONE,

	DEFAULT;

	/**
	 * @return true for NONE: the side is no route choice, so a path never ends there
	 */
	public boolean isClear() {
		return this == NONE;
	}

	/**
	 * @return true for DEFAULT: a path that ends at the side may be reserved
	 */
	public boolean isReservable() {
		return this == DEFAULT;
	}
}
