package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * A function channel: stable key, localized label, flags, delay and placement.
 */
public final class Channel {

	/**
	 * Placeholder for functions that are not in a catalog: empty key.
	 */
	public static final Channel EMPTY = new Channel("", Messages.get("function.other"), false, false, 0, Placement.NONE,
			"");
	/** The stable catalog key, e.g. "light.main". */
	private final String key;
	/** The localized label. */
	private final String label;
	private final boolean flagged;
	private final boolean timed;
	private final int delayTicks;
	/** Where on the vehicle the function acts. */
	private final Placement placement;
	/** Symbolic name of the function, e.g. "MainLight"; empty for {@link #EMPTY}. */
	private final String note;
	/** True for keys starting with "sound", except "sound.off". */
	private final boolean sound;
	/** When a route switches the function: during the route, at its start or at its stop. */
	private final FunctionTiming action;

	Channel(String key, String label, boolean flagged, boolean timed, int delayTicks, Placement placement, String note) {
		this(key, label, flagged, timed, delayTicks, placement, note, FunctionTiming.ROUTE);
	}

	private Channel(String key, String label, boolean flagged, boolean timed, int delayTicks, Placement placement, String note,
			FunctionTiming action) {
		this.key = key;
		this.label = label;
		this.flagged = flagged;
		this.timed = timed;
		this.delayTicks = delayTicks;
		this.placement = placement;
		this.note = note;
		// "sound" as a prefix also matches any key beginning with those letters. "sound.off" is
		// excluded so that muting does not count as a sound.
		this.sound = this.key.startsWith(FunctionCatalog.SOUND) && !this.key.equals(FunctionCatalog.SOUND_OFF);
		this.action = action;
	}

	/**
	 * Whether the channel is in use: it has a key.
	 */
	public boolean isActive() {
		return !key.isEmpty();
	}

	/**
	 * The name of the entry that plays this channel: the key, with the side of a left or right
	 * placement.
	 */
	public String getName() {
		return sideName(false);
	}

	/**
	 * The name used when the vehicle runs the other way round: the other side's.
	 */
	public String getReverseName() {
		return sideName(true);
	}

	/**
	 * The name without a side: the key.
	 */
	public String getDefaultName() {
		return key;
	}

	private String sideName(boolean reverse) {
		switch (placement) {
		case LEFT:
			return key + (reverse ? ".right" : ".left");
		case RIGHT:
			return key + (reverse ? ".left" : ".right");
		default:
			return key;
		}
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isTimed() {
		return timed;
	}

	public int getDelayTicks() {
		return delayTicks;
	}

	public Placement getPlacement() {
		return placement;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isSoundOff() {
		return key.equals(FunctionCatalog.SOUND_OFF);
	}

	public boolean isLight() {
		// This is a plain prefix test, so the bare "light" key and every "light.*" key count.
		return key.startsWith(FunctionCatalog.LIGHT);
	}

	/**
	 * The key of the same function at the opposite end or side ("light.main.front"
	 * → "light.main.rear"); the key itself for other placements.
	 */
	public String mirroredKey() {
		// This assumes that FRONT/REAR/LEFT/RIGHT keys end in the matching suffix. Otherwise the
		// substring cuts the wrong characters. For example, a REAR channel "decouple.rear" gives
		// "decouple" + ".front".
		switch (placement) {
		case FRONT:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_FRONT.length()) + FunctionCatalog.SUFFIX_REAR;
		case REAR:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_REAR.length()) + FunctionCatalog.SUFFIX_FRONT;
		case LEFT:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_LEFT.length()) + FunctionCatalog.SUFFIX_RIGHT;
		case RIGHT:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_RIGHT.length()) + FunctionCatalog.SUFFIX_LEFT;
		default:
			return key;
		}
	}

	/**
	 * The key without its end or side suffix ("light.head.front" → "light.head");
	 * the key itself for other placements.
	 */
	public String baseKey() {
		switch (placement) {
		case FRONT:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_FRONT.length());
		case REAR:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_REAR.length());
		case LEFT:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_LEFT.length());
		case RIGHT:
			return key.substring(0, key.length() - FunctionCatalog.SUFFIX_RIGHT.length());
		default:
			return key;
		}
	}

	/**
	 * Whether this channel has a symbolic name.
	 */
	public boolean hasNote() {
		return note.length() > 0;
	}

	/**
	 * The symbolic name of this channel, or {@code ""} when it has none.
	 */
	public String getNote() {
		return note;
	}

	@Override
	public int hashCode() {
		// The hash uses only key and label, which are both part of equals, so it stays consistent
		// with equals.
		return key.hashCode() ^ label.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Channel other = (Channel) o;
		// Placement and note are not compared. Two channels differing only in those count as
		// equal.
		return (this.key.equals(other.key) && this.label.equals(other.label) && this.flagged == other.flagged
				&& this.timed == other.timed && this.delayTicks == other.delayTicks && this.action == other.action);
	}

	@Override
	public String toString() {
		return key + " / " + label;
	}

	public FunctionTiming getAction() {
		return action;
	}

	public Channel withAction(FunctionTiming action) {
		if (this.action == action) {
			return this;
		}
		return new Channel(key, label, flagged, timed, delayTicks, placement, note, action);
	}

	public Channel withFlagged(boolean flagged) {
		if (this.flagged == flagged) {
			return this;
		}
		return new Channel(key, label, flagged, timed, delayTicks, placement, note, action);
	}

	public Channel withTimed(boolean timed) {
		if (this.timed == timed) {
			return this;
		}
		return new Channel(key, label, flagged, timed, delayTicks, placement, note, action);
	}

	public Channel withLabel(String label, boolean flagged) {
		// Reuses this instance when nothing changes. The label must be non-null, or equals fails
		// on it in the new channel's hashCode.
		if (this.label.equals(label) && this.flagged == flagged) {
			return this;
		}
		return new Channel(key, label, flagged, timed, delayTicks, placement, note, action);
	}

	/**
	 * Copy with a new label, flags and delay (same instance if unchanged).
	 */
	public Channel copyWith(String label, boolean flagged, boolean timed, int delayTicks) {
		if (this.label.equals(label) && this.flagged == flagged && this.timed == timed && this.delayTicks == delayTicks)
			return this;
		return new Channel(key, label, flagged, timed, delayTicks, placement, note, action);
	}

}
