/*
 * Shows the gauge of a train (its motion) or of a wagon as centred text. The text is formatted
 * with the scale that the decoder settings given to the column report, and the cell is grayed when
 * the item is disabled.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;

public final class GaugeColumn2 extends BaseColumn {
    private final DecoderSettings gaugeSource;

    public GaugeColumn2(DecoderSettings gaugeSource, boolean visible) {
        super("track.gauge", "track", visible);
        this.gaugeSource = gaugeSource;
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        // The scale is read anew on each update, so a change in the decoder settings shows the
        // next time a cell is filled.
        Scale sensor = gaugeSource.getSensor();
        Gauge gauge;
        boolean enabled;
        if (item instanceof Train2) {
            Train2 train = (Train2)item;
            gauge = train.getMotion();
            enabled = train.isEnabled();
        }
        else if (item instanceof WagonDetails) {
            WagonDetails wagon = (WagonDetails)item;
            gauge = wagon.getGauge();
            enabled = wagon.isEnabled();
        }
        else {
            // Other items show the NONE gauge and are grayed.
            gauge = Gauge.NONE;
            enabled = false;
        }
        // setText also makes the text the tooltip, unless it is empty.
        setText(GaugeText.format(gauge, sensor));
        setGrayed(enabled);
    }
}
