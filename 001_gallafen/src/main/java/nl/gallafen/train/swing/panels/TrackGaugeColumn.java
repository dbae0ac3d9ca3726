/*
 * Centred column that shows each item's gauge relative to the document's gauge, faded when the
 * item is inactive.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.gauge.GaugeType;
import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Document;
import nl.gallafen.train.model.Item2;

public final class TrackGaugeColumn extends BaseColumn {
    private final Document document;

    public TrackGaugeColumn(final Document document, final boolean visible) {
        // The short title comes from the separate track key.
        super("track.gauge", "track", visible);
        this.document = document;
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void update(final Item2 item, final boolean expanded) {
        // Read on every update, so a change to the document's gauge shows the next time a cell is
        // drawn.
        final Gauge domainGauge = document.getGauge();
        final GaugeType itemGauge;
        final boolean enabled;
        if (item instanceof Decoder) {
            final Decoder decoder = (Decoder) item;
            itemGauge = decoder.getGaugeType();
            enabled = decoder.isActive();
        } else if (item instanceof Carriage) {
            final Carriage car = (Carriage) item;
            itemGauge = car.getGaugeType();
            enabled = car.isEnabled();
        } else {
            // Other items show the label of the unknown gauge and are always faded.
            itemGauge = GaugeType.UNKNOWN;
            enabled = false;
        }
        setText(itemGauge.labelFor(domainGauge));
        setFaded(enabled);
    }
}
