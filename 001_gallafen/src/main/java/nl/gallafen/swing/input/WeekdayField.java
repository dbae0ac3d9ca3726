/*
 * Choice of weekdays with no empty entry; construction selects the first value of Weekday.
 */
package nl.gallafen.swing.input;

import nl.gallafen.util.Weekday;

public final class WeekdayField extends ChoiceField
{
    public WeekdayField()
    {
        this("week.day");
    }

    public WeekdayField(String label)
    {
        super(label, null);
        setItems((Object[])Weekday.values());
    }

    @Override
    public void clearSelection()
    {
        // Clearing selects MONDAY instead of the null selection that ChoiceField uses.
        setSelected(Weekday.MONDAY);
    }
}
