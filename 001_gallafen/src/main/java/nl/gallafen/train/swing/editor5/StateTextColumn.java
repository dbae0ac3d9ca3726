/*
 * A table column of short flag text for condition rows, with an asterisk for a marked condition
 * and an equals sign for a grouped one.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Condition;

class StateTextColumn extends LocalizedLabel
{
    final ConditionsPanel conditionsPanel;

    StateTextColumn(ConditionsPanel conditionsPanel)
    {
        super();
        this.conditionsPanel = conditionsPanel;
    }

    @Override
    public Object computeValue(Object row)
    {
        // Rows that are no condition, such as the values of the item editors, carry no flags.
        return row instanceof Condition ? toText((Condition) row) : "";
    }

    @Override
    public Class getValueClass()
    {
        return String.class;
    }

    public String toText(Condition condition)
    {
        if (condition.isMarked())
        {
            // A marked and grouped condition gives "* =" and a marked one "*". A grouped one gives
            // "  =", whose = sits where it does in "* =", and neither gives "".
            return condition.isGrouped() ? "* =" : "*";
        }
        if (condition.isGrouped())
        {
            return "  =";
        }
        return "";
    }
}
