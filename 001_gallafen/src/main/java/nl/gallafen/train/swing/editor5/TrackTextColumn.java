package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.DefaultTreeNode;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.PathOption;

/**
 * Column showing and editing a condition's type.
 */
class TrackTextColumn extends LocalizedLabel
{
    final ConditionsPanel conditionsPanel;

    TrackTextColumn(ConditionsPanel conditionsPanel, String string)
    {
        super(string);
        this.conditionsPanel = conditionsPanel;
    }

    /**
     * Edits go through assign, which changes the panel's type and returns the condition it then
     * builds.
     */
    @Override
    public Object computeAssignment(Object row, Object value)
    {
        return assign(row instanceof Condition ? (Condition) row : null, value);
    }

    @Override
    public Object computeValue(Object row)
    {
        // A stored accessory condition is edited by the element editor, whatever the accessory's kind.
        if (row instanceof PathOption)
        {
            return ComponentType.ACCESSORY;
        }
        // A stored condition of an item names its type as well; other rows name none.
        if (row instanceof Condition2)
        {
            return ((Condition2) row).getType();
        }
        if (row instanceof Condition)
        {
            return toType((Condition) row);
        }
        // The values the condition editors build name the kind of their editor.
        return row instanceof ControlValue ? ElementEvaluator.getCategory((ControlValue) row).orElse(null) : null;
    }

    @Override
    public Class getValueClass()
    {
        return ComponentType.class;
    }

    public ComponentType toType(Condition condition)
    {
        return condition.getType();
    }

    /**
     * Every row is editable; canEdit returns true for every node.
     */
    @Override
    public boolean isEditable(Object row)
    {
        return canEdit((DefaultTreeNode) row);
    }

    /**
     * Any value that is not a ComponentType leaves the panel unchanged and returns null.
     */
    public ControlValue assign(Condition condition, Object typeObject)
    {
        ControlValue result = null;
        if (typeObject instanceof ComponentType)
        {
            ComponentType type = (ComponentType) typeObject;
            // The type must be set before reading the edited condition, so the value comes from
            // the editor for the new type.
            conditionsPanel.setType(type);
            result = this.conditionsPanel.getEditedCondition().getValue();
        }
        return result;
    }


    public boolean canEdit(DefaultTreeNode rowNode)
    {
        return true;
    }
}
