/*
 * Renders any Collection value as one line of text: the elements' toString results joined by a
 * comma and a space, or the constructor's empty text when the collection has no elements. Any
 * other value, null included, goes to renderDefault unchanged.
 */
package nl.gallafen.train.swing.renderer;

import java.util.Collection;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

/**
 * Generic renderer for collections. Shows the comma separated list of elements in a label, or
 * the given empty text if the collection is empty.
 */
public final class CollectionRenderer extends LabelRenderer {

    private static final long serialVersionUID = 8515014418385745423L;

    private final String emptyText;

    public CollectionRenderer(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof Collection) {

            Collection componentsAll = (Collection) value;
            if (componentsAll.isEmpty()) {
                renderDefault(emptyText, label);
            }
            else {
                StringBuilder buffer = new StringBuilder();
                for (Object entry : componentsAll) {
                    // The separator is added before an element only once the buffer already holds
                    // text, so elements A, B and C give "A, B, C" with no leading or trailing
                    // comma.
                    if (buffer.length() > 0) {
                        buffer.append(", ");
                    }
                    buffer.append(entry.toString());
                }
                renderDefault(buffer.toString(), label);
            }
        }
        else {
            renderDefault(value, label);
        }
    }

    public Class getType() {
        return Collection.class;
    }

}
