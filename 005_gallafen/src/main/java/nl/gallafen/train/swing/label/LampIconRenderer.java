/*
 * Renders AspectElement values through ProviderLabel, passing the SignalInfoFormatter on to it.
 * When there is no value it shows the lamp kind's text, and it uses one AspectIcon for every lamp.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.icon.AspectIcon;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.entries.ComponentKind;

public final class LampIconRenderer extends ProviderLabel {

    /**
     * Created once per renderer and returned for every lamp, so all callers share this one
     * instance.
     */
    private final AspectIcon lampIcon;

    /**
     * <p>Creates an instance of {@link LampIconRenderer}.</p>
     *
     * @param source The source passed on to the superclass.
     */
    public LampIconRenderer(SignalInfoFormatter source) {

        super(source);

        lampIcon = new AspectIcon();

    }

    @Override
    public Class getValueClass() {

        return AspectElement.class;

    }

    @Override
    protected String nullText() {

        return ComponentKind.LAMP.getText();

    }

    protected Icon iconFor(AspectElement lamp) {


        return lampIcon;

    }

    @Override
    protected Icon iconOf(Item item) {

        // The item must be an AspectElement, or the cast throws ClassCastException.
        return iconFor((AspectElement)item);

    }


}
