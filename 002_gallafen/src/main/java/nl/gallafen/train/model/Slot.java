package nl.gallafen.train.model;

/**
 * Identity is the index, kind and enabled flag together; the hash uses only the index, so slots
 * with equal index collide but can still differ.
 */
public class Slot {
    
    /** The slot index. */
    protected final int index;
	
    /** The kind. */
	protected final Polarity kind;
    
	/** The enabled flag: if true the slot is enabled. */
	protected final boolean enabled;
	
	protected Slot(int index, Polarity kind, final boolean enabled) {
		this.index = index;
        this.kind = kind;
		this.enabled = enabled;
	}

    /**
     * @return the name the slot is shown by: its index
     */
    public String getName() {
        return Integer.toString(this.index);
    }

    /**
     * @return the slot index
     */
    public final int getIndex() {
        return this.index;
    }

	/**
	 * @return the kind.
	 */
	public final Polarity getKind() {
		return this.kind;
	}

	/**
	 * @return the true if the slot is enabled
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * @return the hash code
	 */
	@Override
	public final int hashCode() {
        return this.index;
	}

	/**
	 * Equals
	 *
	 * @param obj
	 *            the object
	 * @return true, if successful
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else 	if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final Slot other = (Slot) obj;
		return sameAs(other);
	}

	/**
	 * Checks if is the same as the parameter.
	 *
	 * @param other
	 *            the other slot
	 * @return true, if is the same as the other slot
	 */
	public final boolean sameAs(Slot other) {
		// Kind is compared by reference.
		return this.index == other.index && this.kind==other.kind && this.enabled==other.enabled;
	}
	
	/**
	 * To string
	 */
	@Override
	public String toString() {
		return this.index + ", " + this.kind;
	}

}
