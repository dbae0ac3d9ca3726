/*
 * Combo box offering every Gauge value, filled and cleared to Gauge.DEFAULT at construction, with
 * "track.scale" as the default label.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.measure.Gauge;

public final class TrackScaleSelector extends ComboBase
{
    public TrackScaleSelector()
    {
        this("track.scale");
    }

    public TrackScaleSelector(String plabel)
    {
        super(plabel, null);
        setItems(Gauge.values());
        clear();
    }

    @Override
    public void clear()
    {
        setValue(Gauge.DEFAULT);
    }
}
