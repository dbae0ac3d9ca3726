package nl.gallafen.train.signal;

import nl.gallafen.graphics.Stroke;

/**
 * Base class for shapes that use a stroke of width 2.
 */
public abstract class ScaledShapeBase extends ShapeBase {
    /**
     * Shared by every subclass; the stroke is built once, when the class loads.
     */
    protected static final Stroke BASE_SCALE = Stroke.ofWidth(2.0);

}
