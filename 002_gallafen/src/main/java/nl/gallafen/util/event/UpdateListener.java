package nl.gallafen.util.event;

import javax.swing.event.ChangeListener;

/**
 * Hears that the content of a view or table has changed, for instance to enable the button that
 * applies it.
 */
@FunctionalInterface
public interface UpdateListener extends ChangeListener {
}
