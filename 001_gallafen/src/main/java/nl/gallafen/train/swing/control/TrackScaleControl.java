/*
 * Choice of every track gauge, under the track.scale text key by default, that starts on and
 * resets to the default gauge.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.measure.Gauge;

/**
 * Selector for track gauge model.
 */
public final class TrackScaleControl extends ChoiceField
{
    public TrackScaleControl()
    {
        this("track.scale");
    }

    public TrackScaleControl(final String nameOfText)
    {
        super(nameOfText, null);
        setItems(Gauge.values());
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(Gauge.DEFAULT);
    }
}
