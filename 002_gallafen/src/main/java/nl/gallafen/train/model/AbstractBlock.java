package nl.gallafen.train.model;

/**
 * Base class for block entries.
 */
public abstract class AbstractBlock extends PermissionedAccessory {

    /**
     * Instantiates a new block entry.
     *
     * @param a the route controller
     * @param b Block reference
     * @param flag the permission
     * @param delay the delay
     */
    protected AbstractBlock(RouteController a, Block2 b, Permission flag, int delay) {
        super(a, b, flag, delay);
    }

    /**
     * @return the object type.
     */
    @Override
    public final ObjectType buildEntry2() {
        return ObjectType.BLOCK;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only for the same exact class and the parent's sameAs check.
        return this == obj ? true : obj != null && getClass() == obj.getClass() && sameAs((AbstractBlock)obj);
    }

}
