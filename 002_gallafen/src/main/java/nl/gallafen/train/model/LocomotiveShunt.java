package nl.gallafen.train.model;

/**
 * Shunt event of a locomotive, carrying an event value and index.
 */
public final class LocomotiveShunt extends EventBase {


    public LocomotiveShunt(Locomotive2 owner, EventValue value, int i) {
        super(owner, value, i);
    }

    
    @Override
    public ElementKind getKind() {
        return ElementKind.LOCOMOTIVE_SHUNT;
    }


    @Override
    public ObjectType getObjectType() {
        return ObjectType.LOCOMOTIVE;
    }


    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        return sameContent((LocomotiveShunt) that);
    }


    /**
     * Returns this when the index is unchanged.
     */
    public LocomotiveShunt withIndex(int i) {
        if (getIndex() == i)
            return this;
        return new LocomotiveShunt((Locomotive2) getParent(), 
                getValue(), i);
    }


    @Override
    public IndexedRef copyWithIndex(int i) {
        return withIndex(i);
    }
}
