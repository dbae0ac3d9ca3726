package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.formatters.TrainInfoFormatter;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a block with a power icon. The text comes from the supplied TrainInfoFormatter, and the
 * block is greyed out when it is switched off.
 */
public final class TextIconRenderer extends AbstractColorRenderer {

    private final PowerIcon icon;

    private final TrainInfoFormatter textResolver;

    /**
     * <p>Creates an instance of {@link TextIconRenderer}.
     * <p/>
     *
     * @param textResolver The resolver that resolves the text to use
     *                     to identify the supplied {@link Block}.
     */
    public TextIconRenderer(TrainInfoFormatter textResolver) {

        super();
        this.textResolver = textResolver;
        icon = new PowerIcon();

    }

    @Override
    public Class getValueClass() {

        return Block2.class;

    }

    /**
     * The resolver must not be null, or this throws NullPointerException.
     */
    protected String textFor(Block2 value) {

        return textResolver.describe(value);

    }

    @Override
    protected String nullText() {

        return ComponentKind.BLOCK.getText();

    }

    protected Icon iconFor(Block2 value) {

        // Points the shared icon at this block. Every call changes the same instance.
        icon.setPowerSource(value);

        return icon;

    }

    @Override
    protected Icon iconOf(Item item) {

        return iconFor((Block2)item);

    }

    @Override
    protected String textOf(Item item) {

        return textFor((Block2)item);

    }


}
