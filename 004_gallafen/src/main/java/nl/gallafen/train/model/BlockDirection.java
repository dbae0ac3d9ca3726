package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * The allowed direction to route.
 */
public enum BlockDirection {

    /** Only allow routes in one direction. */
    SINGLE (Messages.get("block.direction.single")),

    /** Preferably route in this direction. */
    PREFERRED (Messages.get("block.direction.preferred")),

    /**  Allow routes in both directions. */
    BOTH (Messages.get("block.direction.both"));

    /**
     * Holds the localised text that is looked up once, when the enum class is loaded.
     */
    final String description;

    private BlockDirection (String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * PREFERRED and BOTH both give false here, so only SINGLE limits routing to one way.
     */
    public boolean isSingle() {
        return this == SINGLE;
    }

    /**
     * A single-direction block is blocked against its direction.
     */
    public boolean isBlocked() {
        return isSingle();
    }

    public boolean isBoth() {
        return this == BOTH;
    }

    /**
     * The side of the block that routes run to: the next side, and with BOTH the previous one as
     * well.
     */
    public TrackSide getSide() {
        return isBoth() ? TrackSide.BOTH : TrackSide.NEXT;
    }

    /**
     * Returns the localised description rather than the constant name, so the result of toString
     * cannot be parsed back with valueOf.
     */
    @Override
    public String toString() {
        return description;
    }

}
