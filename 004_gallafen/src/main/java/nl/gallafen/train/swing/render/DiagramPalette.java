package nl.gallafen.train.swing.render;

import nl.gallafen.train.swing.items.PaletteCallback;

/**
 * The editor of a switchboard diagram, as the item palette drives it.
 */
public interface DiagramPalette extends PaletteCallback {
}
