package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Choice of a speed step from 0 up to the highest step.
 */
public final class StepSelector extends ChoiceField
{
    public StepSelector(String key, int maxStep)
    {
        super(key, null);
        final Integer[] steps = new Integer[maxStep + 1];
        for (int i = 0; i <= maxStep; i++)
        {
            steps[i] = Integer.valueOf(i);
        }
        setItems(steps, 0);
    }

    public int getValue()
    {
        final Object step = getSelected();
        return step != null ? ((Integer) step).intValue() : 0;
    }

    public void setValue(int step)
    {
        setSelected(Integer.valueOf(step));
    }
}
