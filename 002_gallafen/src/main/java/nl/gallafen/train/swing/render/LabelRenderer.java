/*
 * Shows an EventType2 by its key, with no tooltip or icon, and passes any other value to
 * renderDefault. The class has the same simple name as its base class in nl.gallafen.swing.label2,
 * so the extends clause writes that base class fully qualified.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.EventType2;

/**
 * Renders an event type.
 */

public final class LabelRenderer extends nl.gallafen.swing.label2.LabelRenderer {

    public LabelRenderer() {
    }

    @Override
    public Class getType() {
        return EventType2.class;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        if (value instanceof EventType2) {
            EventType2 item = (EventType2) value;
            renderer.setText(item.getKey());
            renderer.setToolTipText(null);
            renderer.setIcon(null);
        } else {
            renderDefault(value, renderer);
        }
    }
}
