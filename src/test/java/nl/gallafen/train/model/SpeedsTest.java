package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The speed limits of a block, as kept in hashed sets and maps.
 */
public class SpeedsTest {

    @Test
    public void zeroAndNegativeZeroLimitsHashAlike() {
        Speeds zero = Speeds.of(100.0f, 70.0f, 50.0f, 0.0f, 40.0f);
        Speeds negativeZero = Speeds.of(100.0f, 70.0f, 50.0f, -0.0f, 40.0f);

        assertEquals(zero, negativeZero);
        assertEquals(zero.hashCode(), negativeZero.hashCode());
    }
}
