package nl.gallafen.train.swing.controls;

import nl.gallafen.train.model.Identifier;

/**
 * The interface for classes that handle requests to identify an item.
 */
public interface Indenter
{
    /**
     * Reports that identification of an item has been started or stopped.
     *
     * @param id      The identifier.
     * @param mouseIn {@code true} to start, {@code false} to stop.
     */
    void indentify(Identifier id, boolean mouseIn);
}
