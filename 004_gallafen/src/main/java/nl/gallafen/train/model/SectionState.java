package nl.gallafen.train.model;

/**
 * Pairs a track section with a signal state.
 *
 */
public class SectionState {
	
	/** The referenced section. */
	private final TrackSection section;
	
	/** The section state. */
	private final SignalState state;
	
	/**
	 * Constructor.
	 * @param section the section object
	 */
	public SectionState(TrackSection section) {
		// Picks the default state from the direction: GREEN when the section runs both ways,
		// otherwise ACTIVE. The section must not be null.
		this(section, section.getDirection().isBoth() ? SignalState.GREEN : SignalState.ACTIVE);
	}
	
	/**
	 * Constructor.
	 * @param section the section object
	 * @param state the designated state
	 */
	public SectionState(TrackSection section, SignalState state) {
		this.section = section;
		this.state = state;
	}
	
	/**
	 * Return the block section.
	 * @return the block section
	 */
	public TrackSection getSection() {
		return section;
	}
	
	/**
	 * Return the block state.
	 * @return the associated state
	 */
	public SignalState getState() {
		return state;
	}
	
	@Override
	public int hashCode() {
		// XOR of the section and state hashes agrees with equals, since equal objects have the
		// same section and state.
		return section.hashCode() ^ state.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean equal;
		if (this == obj) {
			equal = true;
		} else if ((obj == null) || (getClass() != obj.getClass())) {
			equal = false;
		} else {
			SectionState other = (SectionState) obj;
			// The section and state are compared by identity, so equal but distinct section
			// objects never match.
			equal = (section == other.section) && (state == other.state);
		}
		return equal;
	}
	
	@Override
	public String toString() {
	    // Fails if the section is null; the first constructor already requires a non-null section.
	    return section.getName2() + " -> " + state;
	}
}
