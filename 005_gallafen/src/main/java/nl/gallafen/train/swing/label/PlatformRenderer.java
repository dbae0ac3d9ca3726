/*
 * Renders Platform items: the icon shows the platform's image in a 36 by 16 box, the text is the
 * formatted description, and the tooltip is the display name, falling back to the name. Each Item
 * hook casts to Platform and hands off to a Platform-typed helper. colorFor is sent to the same
 * helper as colorOf, so both colour paths give disabledColor for a switched-off platform.
 */
package nl.gallafen.train.swing.label;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ImageSource;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.station.Platform;
import nl.gallafen.train.model.Toggleable;
import nl.gallafen.train.swing.entries.ComponentKind;

public final class PlatformRenderer extends AbstractColorRenderer {

    private final ImageBoxIcon icon;

    /**
     * <p>Creates an instance of {@link PlatformRenderer}.</p>
     */
    public PlatformRenderer() {

        super();
        // One icon is reused for every platform; iconFor swaps its image on each call.
        icon = new ImageBoxIcon(36, 16);

    }

    @Override
    public Class getValueClass() {

        return Platform.class;

    }

    protected Icon iconFor(Platform platform) {

        ImageSource source = platform.getImageSource();

        // The cast requires the source's image to be a BufferedImage.
        BufferedImage image = (BufferedImage)source.getImage();

        icon.setImage(image);

        return icon;

    }

    protected String textFor(Platform platform) {

        return DescriptionFormatter.describeItem(platform);

    }

    protected String labelFor(Platform platform) {

        // An empty display name (length 0) falls back to getName(); any other display name is used
        // as it is.
        return platform.getDisplayName().length() == 0 ? platform.getName() : platform.getDisplayName();

    }

    @Override
    protected String nullText() {

        return ComponentKind.PLATFORM.getText();

    }

    /**
     * Uses disabledColor instead of the gray used by the parent class.
     */
    protected Color colorForPlatform(Platform platform) {

        return platform != null && !platform.isOn() ?

                disabledColor :
                null;

    }

    @Override
    protected Color colorFor(Toggleable toggleable) {

        // The cast requires any Toggleable passed here to be a Platform.
        return colorForPlatform((Platform)toggleable);

    }

    @Override
    protected Color colorOf(Item item) {

        return colorForPlatform((Platform)item);

    }

    @Override
    protected Icon iconOf(Item item) {

        return iconFor((Platform)item);

    }

    @Override
    protected String tooltipOf(Item item) {

        return labelFor((Platform)item);

    }

    @Override
    protected String textOf(Item item) {

        return textFor((Platform)item);

    }


}
