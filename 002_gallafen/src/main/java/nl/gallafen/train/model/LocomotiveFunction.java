package nl.gallafen.train.model;

/**
 * A numbered function of a locomotive, bound to a channel owner.
 */
public final class LocomotiveFunction extends BaseItem {
    
    
    public LocomotiveFunction(Locomotive2 locomotive, ChannelBinding owner, int f) {
        super(locomotive, owner, f);
    }

    @Override
    public ElementKind getKind() {
        return ElementKind.LOCOMOTIVE_FUNCTION;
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
        return sameContent((LocomotiveFunction) that);
    }


    /**
     * Returns this when the index is unchanged, avoiding a new object.
     */
    public LocomotiveFunction withIndex(int i) {
        if (getIndex() == i)
            return this;
        return new LocomotiveFunction((Locomotive2) getParent(), 
                getOwner(), i);
    }


    /**
     * Create a similar function but using another owner. 
     * 
     * @param owner
     * @return
     */
    public LocomotiveFunction withOwner(ChannelBinding owner) {
        // Compares owners with sameAs; an equivalent owner keeps this instance.
        if (getOwner().sameAs(owner))
            return this;
        return new LocomotiveFunction((Locomotive2) getParent(), owner, getIndex());
    }


    @Override
    public BaseItem copyWithOwner(ChannelBinding o) {
        return withOwner(o);
    }


    @Override
    public IndexedRef copyWithIndex(int i) {
        return withIndex(i);
    }
}
