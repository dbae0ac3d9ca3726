/*
 * Drop-down choice of action kinds that resets to the first item it was given. The one-argument
 * constructor offers start, finish and stop, so clearing it selects start.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.swing.editor.ActionRenderer;

/**
 * Control to select one of the activation or deactivation actions.
 */
public final class ActionSelector extends ChoiceField
{
    private final ActionKind defaultAction;

    public ActionSelector(final String nameOfText)
    {
        this(nameOfText, ActionKind.START, ActionKind.FINISH, ActionKind.STOP);
    }

    public ActionSelector(final String nameOfText, final ActionKind... items)
    {
        super(nameOfText);
        // The first item is kept as the reset target for clearSelection. An empty item list throws
        // ArrayIndexOutOfBoundsException here.
        defaultAction = items[0];
        setItemRenderer(new ActionRenderer());
        setItems(items);
    }

    @Override
    public void clearSelection()
    {
        setSelected(defaultAction);
    }
}
