/*
 * BOTH answers true to hasLeft and hasRight; LEFT and RIGHT each answer true to one.
 */
package nl.gallafen.train.swing.render;

public enum TurntableSide {
    LEFT,
    RIGHT,
    BOTH;

    public boolean hasLeft() {
        return this == LEFT || this == BOTH;
    }

    public boolean hasRight() {
        return this == RIGHT || this == BOTH;
    }
}
