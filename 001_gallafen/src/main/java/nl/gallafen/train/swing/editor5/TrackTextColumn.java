package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.DefaultTreeNode;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ComponentType;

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
        return assign((Condition) row, value);
    }

    @Override
    public Object computeValue(Object row)
    {
        return toType((Condition) row);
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
    public Condition assign(Condition condition, Object typeObject)
    {
        Condition result = null;
        if (typeObject instanceof ComponentType)
        {
            ComponentType type = (ComponentType) typeObject;
            // The type must be set before reading the edited condition, so the value comes from
            // the editor for the new type.
            conditionsPanel.setType(type);
            result = (Condition) this.conditionsPanel.getEditedCondition().getValue();
        }
        return result;
    }


    public boolean canEdit(DefaultTreeNode rowNode)
    {
        return true;
    }
}
