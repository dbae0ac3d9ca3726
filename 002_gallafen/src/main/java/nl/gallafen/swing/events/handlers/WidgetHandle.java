package nl.gallafen.swing.events.handlers;

import nl.gallafen.swing.field.ValueListener;

/**
 * The listener an editor panel hands to its value fields: each field tells it of every change of
 * its value.
 */
@FunctionalInterface
public interface WidgetHandle extends ValueListener {
}
