package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.swing.render.PermissionRenderer;

/**
 * A component for a {@link Permission} selector.
 */
public final class ChoiceSelector extends ChoiceField
{
    private final Permission defaultChoice;

    /**
     * Creates a new choice selector.
     *
     * @param key The name key.
     */
    public ChoiceSelector(String key)
    {
        this(key, Permission.values());
    }

    /**
     * Creates a new choice selector.
     *
     * @param key     The name key.
     * @param choices The possible choices.
     */
    public ChoiceSelector(String key, Permission... choices)
    {
        super(key);
        // The first choice is the reset default, so at least one choice is required or this
        // throws.
        defaultChoice = choices[0];
        setItemRenderer(new PermissionRenderer());
        setItems(choices);
    }

    @Override
    public void clearSelection()
    {
        // Reset returns to the first choice passed in, not to the first enum constant.
        setSelected(defaultChoice);
    }
}
