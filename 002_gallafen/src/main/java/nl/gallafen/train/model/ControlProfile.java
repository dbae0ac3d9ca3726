package nl.gallafen.train.model;

/**
 * The way the program controls a vehicle. Immutable; a vehicle starts with the default profile,
 * under full control.
 */
public final class ControlProfile {

	public static final ControlProfile DEFAULT = new ControlProfile(ControlLevel.FULL);

	private final ControlLevel level;

	public ControlProfile(ControlLevel level) {
		this.level = level;
	}

	public ControlLevel getLevel() {
		return level;
	}
}
