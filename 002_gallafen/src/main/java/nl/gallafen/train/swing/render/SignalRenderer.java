package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.swing.controls.Captions;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icon.SwitchIcon;

/**
 * <p>Renders sound configurations with a switch icon.</p>
 */
public final class SignalRenderer extends BaseRenderer {

    private final SwitchIcon switchIcon = new SwitchIcon();

    /**
     * @param formatter the formatter
     */
    public SignalRenderer(SignalInfoFormatter formatter) {
        super(formatter);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return SoundConfig.class;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        return Captions.Caption.SOUND_CONFIG.getLabel();
    }

    /**
     * Shows the type of the configuration on the icon.
     *
     * @param value the value
     * @return the result
     */
    protected Icon iconFor(SoundConfig value) {
        // The switch icon is shared and reconfigured on every call, so the returned icon reflects
        // only the latest configuration shown.
        switchIcon.setType(value.getType());
        return switchIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Icon iconOf(ResourceItem value) {
        // The cast assumes only sound configurations arrive here, matching the value class
        // returned above.
        return iconFor((SoundConfig) value);
    }
}
