package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/** Base class for layout pieces that have a start and an end shape.
 */
public abstract class AbstractSignal extends AbstractTrackPiece implements Placeable {

    /// The end shape of this piece
    private Direction geometry;


    /**
     * The default end shape is the start shape rotated by one step.
     */
    protected AbstractSignal() {
        this(1);
    }
    
    /** Construction from the start shape rotated by a number of steps
     * @param shape: rotation steps
     */
    protected AbstractSignal(final int shape) {
        // Reads the start shape during construction, so it must already be set by the superclass
        // constructor.
        this.geometry = getStartShape().rotate(shape);
    }
    
    /** Construction with shape object
     * @param shape
     */
    protected AbstractSignal(final Direction shape) {
        this.geometry = shape;
    }

    /** Copy construction
     * @param other
     */
    protected AbstractSignal(final AbstractSignal other) {
        // Shape objects are shared rather than copied, so this relies on rotate and mirror
        // returning new shapes instead of changing the receiver.
        super(other);
        this.geometry = other.geometry;
    }


    /**
     * Get the start shape, or the opposite of the end shape
     */
    @Override
    public final Direction orientationOr(final boolean reverse) {
        // With reverse set this returns the start shape; otherwise it returns the end shape turned
        // to face the other way.
        return reverse ? getStartShape() : geometry.opposite();
    }

    /**
     * The way the piece is turned: its start shape.
     */
    public final Direction getOrientation() {
        return getStartShape();
    }

    /**
     * The layer the piece is placed in.
     */
    public final int getPlacement() {
        return getIndex();
    }

    /**
     * Links the item to the connection of this piece, when the piece has one and the item can be
     * linked.
     */
    private void tryLink(final BoardItem item) {
        final Connection connection = getConnection();
        if (connection != null && item instanceof Linkable) {
            ((Linkable) item).connect(connection);
        }
    }

    /**
     * Get the end shape of this piece.
     */
    @Override
    public final Direction getShape() {
        return geometry;
    }
    
    /**
     * Rotate the piece.
     * 
     * @param steps: number of rotation steps
     */
    @Override
    public final void rotate(final int steps) {
        // The superclass rotates the start shape; the end shape is rotated by the same steps so
        // both ends stay consistent.
        super.rotate(steps);
        geometry = geometry.rotate(steps);
    }


    /**
     * Mirror the piece
     * 
     * @param on = true to mirror, false to restore
     */
    @Override
    public final void setReversed(final boolean on) {
        // Mirroring is applied to both ends; passing false calls mirror(false) on the end shape,
        // and what that restores depends on Shape.
        super.setReversed(on);
        geometry = geometry.mirror(on);
    }

    /**
     * Swap the start and end of this piece
     */
    @Override
    public final void reverse() {
        // The old start shape is saved first because setStartShape overwrites it before it becomes
        // the new end.
        final Direction shape = getStartShape();
        setStartShape(geometry.opposite());
        geometry = shape.opposite();
    }

    /**
     * Draw this shape into canvas.
     */
    @Override
    public void draw(final Painter p) {
        drawWith(p);
    }
    
    /** Draw this piece
     * @param p
     */
    abstract void drawWith(final Painter p);


    //--- acceptance of connections

    @Override
    public boolean accept(final BoardItem t) {
        // A placeable piece matches when both ends are equal by identity, or when it lies reversed
        // with each end facing the other's opposite end.
        final boolean done;

        if ( t instanceof Placeable ) {
            Placeable part = (Placeable) t;
            // same orientation, or each end matching the other's reversed end
            if ((this.getStartShape() == part.getStartShape() && this.getShape() == part.getShape()) ||
                (this.getStartShape().isOpposite(part.getShape()) && this.getShape().isOpposite(part.getStartShape()))) {

                tryLink(part);
                done = true;
            }
            else {
                done = false;
            }
        }
        else if ( t instanceof Editable ) {
            final Direction shape = t.getStartShape();

            if (shape.meets(getStartShape()) || shape.meets(getShape())) {
                tryLink(t);
                done = true;
            }
            else {
                done = false;
            }
        }
        else if ( t instanceof AbstractTurnoutController ) {
            final AbstractTurnoutController c = (AbstractTurnoutController) t;

            if ( ! c.getType().isFixed() ) {
                final Direction shape = t.getStartShape();
                done = shape.meets(getStartShape()) || shape.meets(getShape());
            }
            else {
                done = false;
            }
        }
        else {
            // Any other item type is refused.
            done = false;
        }

        return done;
    }


}
