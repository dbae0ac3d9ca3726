package nl.gallafen.train.model;

/**
 * A target part, kept for a specific type of element something can be done.
 */
public abstract class ElementValue extends ElementEntry {

    /**
     * The link supplies both the element and the amount, and is part of equality and hashing.
     */
    private final Link link;

    /**
     * @see ElementEntry#ElementEntry(TrackPart, Element, int)
     */
    public ElementValue(TrackPart part, Element kind, Link link, int repeatCount) {
        super(part, kind, repeatCount);
        this.link = link;
    }
    
    /**
     * Get the link through which the set-value can be determined.
     * @return The link.
     */
    public final Link getLink() {
        return this.link;
    }
    
    /**
     * Get the device that defines the set-value.
     * @return A device object.
     * @see #getLink()
     */
    public final Controllable getElement() {
        return this.link.getElement();
    }
    
    /**
     * Get the amount that is kept by the link.
     * @return An arbitrary value.
     * @see #getLink()
     */
    public final float getAmount() {
        return this.link.getAmount();
    }
    
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + this.link.hashCode();
        return result;
    }

    /**
     * final together with the getClass check: subclasses cannot change equality, and instances of
     * different subclasses never compare equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return matches((ElementValue) obj);
    }

    /**
     * Check whether this object is the same as the given action in appearance and content.
     * @param a The other action to compare with.
     * @return {@code true} if that is the case.
     */
    public final boolean matches(ElementValue a) {
        // Equality needs the same entry fields and an equal link; the element itself is compared
        // only through the link.
        return matchesEntry((Entry) a)
            && this.link.equals(a.link);
    }
    
    @Override
    public ElementSubject getSubject() {
        // The subject is the link, not the device, unlike ElementAction which reports its element.
        return getLink();
    }

}
