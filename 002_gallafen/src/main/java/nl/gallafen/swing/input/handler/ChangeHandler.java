package nl.gallafen.swing.input.handler;

import javax.swing.event.ChangeListener;

/**
 * Handler that the input fields of an editor tell of each change of their value.
 */
@FunctionalInterface
public interface ChangeHandler extends ChangeListener {
}
