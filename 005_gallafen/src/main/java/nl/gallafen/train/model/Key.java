package nl.gallafen.train.model;

/**
 * A Key represents a key with an id, a kind and a flag.
 */
public class Key {

    /**
     * The id of the key.
     */
	protected final int id;

    /**
     * The kind of the key.
     */
	protected final KeyKind kind;

    /**
     * The flag of the key.
     */
    protected final boolean flagged;
	
	/**
	 * Constructor for Key.
	 * 
	 * @param id the id of the key
	 * @param kind the type of the key
	 * @param flagged the flag for the key. 
	 */
	protected Key(int id, KeyKind kind, boolean flagged) {
		this.id = id;
		this.kind = kind;
		this.flagged = flagged;
	}

    /**
     * @return the identifier
     */
	public final int getId() {
		return id;
	}
	
	public final KeyKind getKind() {
		return kind;
	}
	
	public final boolean isFlagged() {
		return flagged;
	}

	/**
	 * The hash code only depends on the id.
	 * 
	 * @return the key's id field.
	 */
	@Override
	public final int hashCode() {
		// Keys with the same id but a different kind or flag share a hash code but are not equal.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

		Key other = (Key) obj;
		return sameAs(other);
	}
	
	/**
	 * Whether all the fields of the two key match, including the flag field.
	 * 
	 * @param other the other key to test.
	 * 
	 * @return true if all the fields of the two keys match, else false.
	 */
	public final boolean sameAs(Key other) {
		return id == other.id && kind == other.kind && flagged == other.flagged;
	}
	
	@Override
	public String toString() {
		return id + ", " + kind;
	}
}
