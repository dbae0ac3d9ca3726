/*
 * Command station protocols, each with a numeric id and a display label, which toString returns.
 * Ids map back to constants through an EnumLookup built from values(). The fallback is NONE in
 * fromId, and the receiver itself in resolve and byId.
 */
package nl.gallafen.train.control;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.common.Identified;

/** Command station protocol. */
public enum Protocol implements Identified {

	/** Protocol not supported. */
	NONE(0, "-"),

	/** Digital Command Control */
	DCC(1, "DCC"),
	/** Motorola protocol. */
	MOTOROLA(2, "Motorola"),
	/** MFX protocol. */
	MFX(3, "MFX"),
	/** Selectrix protocol. */
	SELECTRIX(4, "Selectrix");

	/**
	 * Built during class initialization, after all the constants already exist.
	 */
	private static final EnumLookup<Protocol> BY_ID = EnumLookup.of(values());

	public static Protocol fromId(int id) {
		// An id with no match falls back to NONE.
		return BY_ID.get(id, NONE);
	}

	private final int id;
	private final String label;

	private Protocol(int id, String label) {
		this.id = id;
		this.label = label;
	}

	@Override public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Only NONE counts as unsupported.
	 */
	public boolean isSupported() {
		return this != NONE;
	}

	public boolean isDcc() {
		return this == DCC;
	}

	public boolean isMotorola() {
		return this == MOTOROLA;
	}

	public boolean isMfx() {
		return this == MFX;
	}

	public boolean isSelectrix() {
		return this == SELECTRIX;
	}

	public Protocol resolve(int id) {
		// Unlike fromId, an unmatched id returns this constant rather than NONE.
		return BY_ID.get(id, this);
	}

	@Override
	public Identified byId(int id) {
		return resolve(id);
	}
}
