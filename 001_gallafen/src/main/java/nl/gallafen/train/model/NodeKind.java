package nl.gallafen.train.model;

/**
 * The kind of device a {@link Node} stands for.
 */
public enum NodeKind {

    /**  a node whose kind is not known */
    UNKNOWN,

    /**  an accessory decoder or output */
    ACCESSORY,

    BOOSTER;

    /**
     * Tells whether this is the booster kind.
     *
     * @return {@code true} for {@link #BOOSTER}
     */
    public boolean isBooster() {
        return this == BOOSTER;
    }
}
