package nl.gallafen.train.util;

import java.awt.geom.AffineTransform;

/**
 * A placement in the plane: the six factors of an affine matrix, in the order of
 * {@link AffineTransform#AffineTransform(float, float, float, float, float, float)}, and the value
 * sent after them.
 */
public final class Transform {

    private final AffineTransform matrix;

    private final float value;

    private Transform(final AffineTransform matrix, final float value) {
        this.matrix = matrix;
        this.value = value;
    }

    public static Transform of(final float m00, final float m10, final float m01, final float m11,
            final float m02, final float m12, final float value) {
        return new Transform(new AffineTransform(m00, m10, m01, m11, m02, m12), value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Transform)) {
            return false;
        }
        final Transform other = (Transform) obj;
        return matrix.equals(other.matrix) && Float.compare(value, other.value) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * matrix.hashCode() + Float.hashCode(value);
    }

    @Override
    public String toString() {
        return matrix + " " + value;
    }
}
