package nl.gallafen.train.swing.render;

import java.awt.Graphics2D;

/**
 * Painted through paintTo with the caller's style.
 */
public interface Divider extends ElementMarker {
    boolean isSelectable();

    void refresh();

    void paintTo(Graphics2D g2, SymbolStyle style);
}
