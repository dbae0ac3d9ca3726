package nl.gallafen.swing.event.edit;

import nl.gallafen.swing.field.ValueListener;

/**
 * Hears each value that the user enters in an input, as the input reports it.
 */
public interface EditListener extends ValueListener {
}
