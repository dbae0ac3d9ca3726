package nl.gallafen.swing.event.input;

import nl.gallafen.swing.field.ValueListener;

/**
 * Handler that the input fields of an editor report their edits to.
 */
@FunctionalInterface
public interface InputHandler extends ValueListener {
}
