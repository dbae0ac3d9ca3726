/*
 * A choice field over the given EventType2 kinds, drawn by a LabelRenderer; it adds no accessors
 * or clearing rule of its own.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.swing.render.LabelRenderer;

public final class KindSelector extends ChoiceField
{
    public KindSelector(String key, EventType2... kinds)
    {
        super(key, null);
        setItemRenderer(new LabelRenderer());
        setItems(kinds, 0);
    }
}
