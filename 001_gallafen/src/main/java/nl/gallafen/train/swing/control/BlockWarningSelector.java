/*
 * Choice of block warnings, shown with a state renderer, that lists every warning by default. The
 * selection starts on and resets to the default warning, and an empty item list fails at items[0].
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BlockWarning;
import nl.gallafen.train.swing.editor.StateRenderer;

/**
 * Choice of a block warning.
 */
public final class BlockWarningSelector extends ChoiceField
{
    public BlockWarningSelector(final String text)
    {
        this(text, BlockWarning.values());
    }

    public BlockWarningSelector(final String text, final BlockWarning... items)
    {
        super(text, null);
        setItems(items, items[0]);
        setItemRenderer(new StateRenderer());
        // Runs after the items and renderer are set, so the initial selection is the default
        // warning.
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(BlockWarning.DEFAULT);
    }
}
