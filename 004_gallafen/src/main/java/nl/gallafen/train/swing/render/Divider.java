package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;

/**
 * Painted through paint with the caller's style.
 */
public interface Divider extends ElementMarker {
    boolean isConnectable();

    /**
     * Whether refresh may flip the divider end for end when a chain runs through it.
     */
    boolean isFlippable();

    void refresh();

    void paint(Graphics2D g2, SymbolStyle style);
}
