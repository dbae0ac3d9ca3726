package nl.gallafen.train.signal;

/**
 * Base class for shape variants.
 *
 * @see ShapeBase
 */
public abstract class VariantShapeBase extends ShapeBase {

}
