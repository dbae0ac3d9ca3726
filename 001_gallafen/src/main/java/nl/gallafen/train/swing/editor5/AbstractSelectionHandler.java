package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ControlValue;

/**
 * Base for editors that handle only accessory conditions.
 */
abstract class AbstractSelectionHandler extends ElementEditor
{
    final ConditionsPanel conditionsPanel;

    AbstractSelectionHandler(ConditionsPanel conditionsPanel)
    {
        super(conditionsPanel);
        
        this.conditionsPanel = conditionsPanel;
    }
    
    /**
     * Final so subclasses take accessory conditions only; any other condition type is ignored.
     */
    @Override
    public final void setValue(ControlValue value)
    {
        if (value instanceof AccessoryCondition)
        {
            this.setAccessoryCondition((AccessoryCondition) value);
        }
    }

    /**
     * Shows the given accessory condition. Editors that show accessory conditions override it;
     * the others restore their values through their own methods and ignore it.
     */
    public void setAccessoryCondition(AccessoryCondition value)
    {
    }
}
