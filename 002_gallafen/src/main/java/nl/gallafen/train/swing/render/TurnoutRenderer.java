package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.swing.controls.Captions;
import nl.gallafen.train.swing.icon.CargoTypeIcon;

/**
 * <p>renders a station.</p>
 */
public final class TurnoutRenderer extends AbstractDescriptionRenderer {

    private final CargoTypeIcon cargoTypeIcon = new CargoTypeIcon();

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return StationData.class;
    }

    /**
     * @param value the station
     * @return the description of the station
     */
    protected String describe(StationData value) {
        return DescriptionFormatter.describe(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        return Captions.Caption.STATION.getLabel();
    }

    /**
     * @param value the station, may be null
     * @return the icon showing the station type
     */
    protected Icon iconFor(StationData value) {
        // A null station passes a null type to the icon rather than failing, so an empty row still
        // gets an icon.
        cargoTypeIcon.setValue(value != null ? value.getType() : null);
        return cargoTypeIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Icon iconFor(ResourceItem value) {
        // The casts assume only stations or null reach this renderer; null passes the cast and is
        // handled by the station overload.
        return iconFor((StationData) value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String describe(ResourceItem value) {
        return describe((StationData) value);
    }
}
