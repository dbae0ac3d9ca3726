package nl.gallafen.util.event;

import javax.swing.event.ChangeListener;

/**
 * Hears that the edits of an editor have changed, for instance to enable the buttons that apply
 * or reset them.
 */
@FunctionalInterface
public interface ChangeObserver extends ChangeListener {
}
