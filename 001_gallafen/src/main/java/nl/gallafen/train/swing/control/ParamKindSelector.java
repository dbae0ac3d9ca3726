/*
 * Drop-down of script function parameter kinds in the order given, drawn by a parameter kind
 * renderer. It keeps the clearSelection inherited from the base class.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ParamKind;
import nl.gallafen.train.swing.editor.ParamKindRenderer;

/**
 * Selector for script function parameters.
 */
public final class ParamKindSelector extends ChoiceField
{
    public ParamKindSelector(final String nameOfText, final ParamKind... items)
    {
        super(nameOfText, null);
        setItemRenderer(new ParamKindRenderer());
        setItems(items, 0);
    }
}
