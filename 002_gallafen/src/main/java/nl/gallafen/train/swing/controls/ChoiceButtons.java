/*
 * A radio group of Permission choices. Both constructors pass the first choice to RadioGroup along
 * with the full list, so at least one choice is required.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.train.model.Permission;

public final class ChoiceButtons
        extends RadioGroup
{
    public ChoiceButtons(String key)
    {
        this(key, Permission.values());
    }

    public ChoiceButtons(String key, Permission... choices)
    {
        super(key, true, choices[0], choices);
    }
}
