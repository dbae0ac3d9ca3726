package nl.gallafen.train.decoding;

/**
 * The kind of item a message is about: the first byte of every message header, followed by the
 * ChangeKind. The wire code is the ordinal, so constants may only be added at the end.
 */
public enum ItemType {
	UNKNOWN,

	// Markers around the initial state sent to a new client
	INITIALIZE,
	CLEAR_ALL,
	FINALIZED,
	SERVER_CLOSED,

	CONTROL,
	TIME,
	IMAGE,
	PROJECT,
	FILES,
	SETTINGS,
	NETWORK,
	PORTS,
	SWITCHBOARDS,
	MEASUREMENTS,

	// Layout items
	INTERFACE,
	FEEDBACK,
	BOOSTER,
	ACCESSORY,
	LANE,
	INTERSECTION,
	BLOCK,
	STATION,
	TRACK_ROUTE,
	ACTION,

	// Rolling stock and trains
	LOCOMOTIVE,
	WAGON,
	CAR,
	CAR_ROUTE,
	TRAIN,
	TRAIN_TYPE,
	TRAIN_ROUTE;

	private static final ItemType[] CODES = values();

	/**
	 * True for the layout items, the rolling stock and the trains: the kinds that name an item of
	 * a list.
	 */
	public boolean isItem() {
		return ordinal() >= INTERFACE.ordinal();
	}

	/**
	 * Codes with no constant give UNKNOWN, so a message from a newer sender is skipped instead
	 * of failing the reader.
	 */
	public static ItemType fromCode(int code) {
		return code >= 0 && code < CODES.length ? CODES[code] : UNKNOWN;
	}
}
