package nl.gallafen.train.core;

/**
 * The name a switchboard of the layout is known by; the empty name stands for no switchboard.
 */
public final class SwitchboardId {

	private final String name;

	private SwitchboardId(String name) {
		this.name = name;
	}

	/**
	 * @return the id of the switchboard with the given name; null is taken as the empty name
	 */
	public static SwitchboardId of(String name) {
		return new SwitchboardId(name == null ? "" : name);
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || (obj instanceof SwitchboardId && name.equals(((SwitchboardId) obj).name));
	}

	@Override
	public String toString() {
		return name;
	}
}
