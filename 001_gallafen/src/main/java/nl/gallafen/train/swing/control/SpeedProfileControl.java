/*
 * Choice of gauge types whose entries are drawn using the gauge held by the renderer. Instances
 * come from two factories, one offering three gauge types and one offering all of them. Clearing
 * selects the gauge type stored in a field. setDocument copies both the gauge and the gauge type
 * from a document, but the selection moves to that type only on the next clearSelection.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Document;
import nl.gallafen.train.swing.editor.GaugeRenderer;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.track.GaugeType;

/**
 * Selector for speed profile.
 */
public final class SpeedProfileControl extends ChoiceField
{
    private final GaugeRenderer renderer;
    private GaugeType gaugeType;

    public static SpeedProfileControl ofName(final String nameOfText)
    {
        return new SpeedProfileControl(nameOfText, GaugeType.E, GaugeType.M, GaugeType.N);
    }

    public static SpeedProfileControl ofAll(final String nameOfText)
    {
        return new SpeedProfileControl(nameOfText, GaugeType.values());
    }

    private SpeedProfileControl(final String labelKey, final GaugeType... items)
    {
        super(labelKey, null);
        gaugeType = GaugeType.DEFAULT;
        renderer = new GaugeRenderer();
        setItemRenderer(renderer);
        setItems(items);
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        setSelected(gaugeType);
    }

    public void setGauge(final Gauge gauge)
    {
        renderer.setGauge(gauge);
        // The renderer draws with its current gauge, so the component is repainted to show the new
        // gauge at once.
        getComponent().repaint();
    }

    public void setGaugeType(final GaugeType type)
    {
        gaugeType = type;
    }

    public void setDocument(final Document document)
    {
        setGauge(document.getGauge());
        setGaugeType(document.getGaugeType());
    }
}
