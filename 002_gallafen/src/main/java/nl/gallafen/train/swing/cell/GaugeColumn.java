/*
 * Shows a vehicle's track gauge as one string, used for both text and tooltip. GaugeText.format
 * builds it from the item's gauge and a Scale. The Scale comes from the optional DecoderSettings,
 * or is Scale.DEFAULT when there are none. getTitle gives the short "track" title.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.input.Scale;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying the track gauge of a vehicle.
 */
public final class GaugeColumn extends LabelCell {

    private static final String TITLE = Messages.get("track");

    /**
     * Null when the one-argument constructor is used, which makes getGauge fall back to
     * Scale.DEFAULT.
     */
    private final DecoderSettings decoderSettings;

    public GaugeColumn(boolean simple) {
        this(null, simple);
    }

    public GaugeColumn(DecoderSettings decoderSettings, boolean simple) {
        super(Messages.get("track.gauge"), simple);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        this.decoderSettings = decoderSettings;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    protected void render(WagonDetails m) {
        // getGauge is called on every render, so a different sensor from the decoder settings
        // shows at the next render.
        final String caption = GaugeText.format(m.getGauge(), getGauge());
        setTextAndTooltip(caption, caption);
    }

    /**
     * Returns the sensor limits from the decoder settings, or Scale.DEFAULT when none were given.
     */
    public Scale getGauge() {
        return decoderSettings != null ? decoderSettings.getSensor() : Scale.DEFAULT;
    }

    @Override
    protected void updateFromItem(VehicleModel item) {
        render((WagonDetails) item);
    }

}
