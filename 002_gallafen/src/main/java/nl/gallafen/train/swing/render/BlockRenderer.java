/*
 * Renders a controlled vehicle as its image in a 36×16 box, with its description, or else its
 * name, as text. A formatted description serves as tooltip, and a disabled vehicle is gray. The
 * ResourceItem and Location overloads cast to ControlledVehicle and forward to the typed methods,
 * so each value handed in must be a controlled vehicle.
 */
package nl.gallafen.train.swing.render;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.controls.choice.RouteChoiceLabels;

public final class BlockRenderer extends ItemRenderer2 {
    /**
     * A single icon is reused for every value, and each getIcon call replaces its image.
     */
    private final ImageBoxIcon blockIcon = new ImageBoxIcon(36, 16);

    @Override
    public Class getValueType() {
        return ControlledVehicle.class;
    }

    protected Icon getIcon(ControlledVehicle vehicle) {
        ImageResource imageFile = vehicle.getSettings();
        // The settings' data is cast to BufferedImage, so it must hold one.
        blockIcon.setImage((BufferedImage)imageFile.getData());
        return blockIcon;
    }

    protected String getTooltip(ControlledVehicle vehicle) {
        return DescriptionFormatter.describe(vehicle);
    }

    protected String getLabel(ControlledVehicle vehicle) {
        // An empty description falls back to the name.
        return vehicle.getDescription().length() == 0 ? vehicle.getName() : vehicle.getDescription();
    }

    @Override
    protected String getTitle() {
        return RouteChoiceLabels.BLOCK.getText();
    }

    protected Color getColor(ControlledVehicle vehicle) {
        // A null vehicle and an enabled one both get no colour (null).
        return vehicle != null && !vehicle.isEnabled() ? grayColor : null;
    }

    @Override
    protected Color getColor(Location location) {
        return getColor((ControlledVehicle)location);
    }

    @Override
    protected Color getColor(ResourceItem item) {
        return getColor((ControlledVehicle)item);
    }

    @Override
    protected Icon getIcon(ResourceItem item) {
        return getIcon((ControlledVehicle)item);
    }

    @Override
    protected String getLabel(ResourceItem item) {
        return getLabel((ControlledVehicle)item);
    }

    @Override
    protected String getTooltip(ResourceItem item) {
        return getTooltip((ControlledVehicle)item);
    }
}
