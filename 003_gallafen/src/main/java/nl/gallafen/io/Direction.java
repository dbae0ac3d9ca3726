package nl.gallafen.io;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum Direction implements Ordinal {

    // values are transmitted on the wire
    
    NONE(0),
    SEND(1),
    RECEIVE(2);

    private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

    private final int value;

    private Direction(int value) {
        this.value = value;
    }
    
    public int getOrdinal() {
        return value;
    }

    /**
     * @return in case of an unknown identifier, defaults to this
     */
    public Direction fromValue(int ordinal) {
        return (Direction) LOOKUP.getOrDefault(ordinal, this);
    }

    
    ////////// Public Methods //////////

    public boolean isSend() {
        return this == SEND;
    }
    
    public boolean isReceive() {
        return this == RECEIVE;
    }

    @Override
    public Ordinal withOrdinal(int ordinal) {
        return fromValue(ordinal);
    }
}
