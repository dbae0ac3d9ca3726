/*
 * Renders Booster items with a SwitchIcon that reflects the booster's state, and with text from
 * the supplied FeatureSource. When there is no value it shows the booster kind's text.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.icon.SwitchIcon;
import nl.gallafen.train.swing.source.FeatureSource;
import nl.gallafen.train.swing.entries.ComponentKind;

public final class SegmentRenderer extends AbstractRenderer {

    /**
     * One icon is reused for every row; iconFor overwrites its state first, so it holds the state
     * of the most recent call.
     */
    private final SwitchIcon icon;

    private final FeatureSource textResolver;

    /**
     * <p>Creates an instance of {@link SegmentRenderer}.
     * <p/>
     *
     * @param textResolver The resolver that resolves the text to use
     *                     to identify the supplied {@link Booster}.
     */
    public SegmentRenderer(FeatureSource textResolver) {

        super();
        this.textResolver = textResolver;
        icon = new SwitchIcon();

    }

    @Override
    public Class getValueClass() {

        return Booster.class;

    }

    protected String textFor(Booster value) {

        // Text comes entirely from the resolver.
        return textResolver.textFor(value);

    }

    @Override
    protected String nullText() {

        return ComponentKind.BOOSTER.getText();

    }

    protected Icon iconFor(Booster value) {

        icon.setState(value.getState());

        return icon;

    }

    @Override
    protected Icon iconOf(Item item) {

        // Casting through Object compiles whatever the relation between Booster and Item is; at
        // run time the item must still be a Booster.
        return iconFor((Booster)(Object)item);

    }

    @Override
    protected String textOf(Item item) {

        return textFor((Booster)(Object)item);

    }

}
