/*
 * Element marker that can be asked to refresh itself with one call.
 */
package nl.gallafen.train.swing.render;

public interface Refreshable extends ElementMarker {
    void refresh();
}
