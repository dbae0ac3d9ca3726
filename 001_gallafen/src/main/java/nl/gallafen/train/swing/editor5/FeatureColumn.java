/*
 * A table column whose value class is ElementSubject and which shows the placement of each
 * condition row, while rows that are not conditions get null.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ElementSubject;

class FeatureColumn extends LocalizedLabel
{
    final ConditionsPanel conditionsPanel;

    FeatureColumn(ConditionsPanel conditionsPanel, String string)
    {
        super(string);
        this.conditionsPanel = conditionsPanel;
    }

    @Override
    public Object computeValue(Object row)
    {
        // Non-condition rows, null included, fail the instanceof test and give null.
        return row instanceof Condition ? toPlacement((Condition) row) : null;
    }

    @Override
    public Class getValueClass()
    {
        return ElementSubject.class;
    }


    public Object toPlacement(Condition condition)
    {
        return condition.getPlacement();
    }
}
