package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

/**
 * Orders the rows of the lane car table by distance, with rows without a distance first.
 */
class CarSorter implements Comparator<CarRow>
{
    final LaneCarsPanel owner;

    CarSorter(final LaneCarsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(final CarRow first, final CarRow second)
    {
        final float distance1 = first.getDistance();
        final float distance2 = second.getDistance();
        if (Float.isNaN(distance1))
        {
            return Float.isNaN(distance2) ? 0 : -1;
        }
        if (Float.isNaN(distance2))
        {
            return 1;
        }
        return Float.compare(distance1, distance2);
    }
}
