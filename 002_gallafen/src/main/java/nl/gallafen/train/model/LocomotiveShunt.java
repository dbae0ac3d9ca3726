/*
 * Describes a shunt action on a locomotive, holding an event value and an index, reported as
 * LOCOMOTIVE_SHUNT on a LOCOMOTIVE entry.
 */
package nl.gallafen.train.model;

public final class LocomotiveShunt extends EventBase {


    public LocomotiveShunt(DecoderLocomotive owner, EventValue value, int i) {
        super(owner, value, i);
    }

    
    @Override
    public ActionType getEventType() {
        return ActionType.LOCOMOTIVE_SHUNT;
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
        // Equality uses isSameValue after an exact class check.
        return isSameValue((LocomotiveShunt) that);
    }


    public LocomotiveShunt withIndex(int i) {
        // An unchanged index returns this; otherwise a new shunt keeps the locomotive and the
        // value.
        if (getId() == i)
            return this;
        return new LocomotiveShunt((DecoderLocomotive) getRef(), 
                getValue(), i);
    }


    @Override
    public Action2 withId(int i) {
        return withIndex(i);
    }
}
