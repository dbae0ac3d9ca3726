package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.util.Messages;

/**
 * Column showing a lane's switch state.
 */
public final class LaneKindColumn extends AbstractColumn
{

    public LaneKindColumn()
    {
        super(Messages.getString("lane.type"), LaneProperty.TYPE);
    }

    @Override
    public Class getValueClass()
    {
        return SwitchState.class;
    }

    @Override
    public Comparator getComparator()
    {
        // Orders by the enum order of SwitchState; both states must be non-null or compareTo
        // throws.
        return new Comparator()
        {
            public int compare(Object arg0, Object arg1)
            {
                SwitchState tp1 = ((Turnout) arg0).getState();
                SwitchState tp2 = ((Turnout) arg1).getState();

                return tp1.compareTo(tp2);
            }
        };
    }

    @Override
    public Object getValue(Object object)
    {
        return toValue((Turnout) object);
    }

    public Object toValue(Turnout crossing)
    {
        // A null row shows as NONE.
        return crossing != null ? crossing.getState() : SwitchState.NONE;
    }
}
