/*
 * Describes a locomotive decoder function as an action bound to a locomotive, a channel binding
 * and a function number, reported as a LOCOMOTIVE_FUNCTION event on a LOCOMOTIVE entry. The
 * with-methods return this when nothing changes and otherwise build a new instance that keeps the
 * other two parts.
 */
package nl.gallafen.train.model;

public final class LocomotiveFunction extends BaseItem {
    
    
    public LocomotiveFunction(DecoderLocomotive locomotive, ChannelBinding owner, int f) {
        super(locomotive, owner, f);
    }

    @Override
    public ActionType getEventType() {
        return ActionType.LOCOMOTIVE_FUNCTION;
    }

    @Override
    public ObjectType buildEntry() {
        return ObjectType.LOCOMOTIVE;
    }

     
    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        // Equality is delegated to sameAs after an exact class check.
        return sameAs((LocomotiveFunction) that);
    }


    public LocomotiveFunction withIndex(int i) {
        if (getId() == i)
            return this;
        return new LocomotiveFunction((DecoderLocomotive) getRef(), 
                getOwner(), i);
    }


    /**
     * Create a similar function but using another owner. 
     * 
     * @param owner
     * @return
     */
    public LocomotiveFunction withOwner(ChannelBinding owner) {
        // Owners are compared with sameAs rather than identity, so an equivalent binding keeps
        // this instance.
        if (getOwner().sameAs(owner))
            return this;
        return new LocomotiveFunction((DecoderLocomotive) getRef(), owner, getId());
    }


    @Override
    public BaseItem withBinding(ChannelBinding o) {
        return withOwner(o);
    }


    @Override
    public Action2 withId(int i) {
        return withIndex(i);
    }
}
