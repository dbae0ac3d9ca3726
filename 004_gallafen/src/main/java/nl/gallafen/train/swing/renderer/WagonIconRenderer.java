/*
 * Gives AbstractElementRenderer a signal icon for TrackSection items, taking the position from the
 * section's signal and the option from its accessory state.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Renders {@linkplain TrackSection} items with a signal icon.
 */
public class WagonIconRenderer extends AbstractElementRenderer {

    private static final long serialVersionUID = 4707512293549152714L;


    /**
     * The one icon is rewritten on each buildWagonIcon call, so every returned icon is this same
     * instance holding the latest section's values.
     */
    private final nl.gallafen.train.swing.icon.SignalIcon
        icon =
        new nl.gallafen.train.swing.icon.SignalIcon();


    public WagonIconRenderer(TrainFormatter formatter) {
        super(formatter);
    }

    @Override
    public Class getType() {
        return TrackSection.class;
    }

    protected Icon buildWagonIcon(TrackSection wagon) {

        icon.setPosition(wagon.getSignal());
        icon.setOption(wagon.getAccessoryState());

        return icon;
    }

    @Override
    protected Icon getItemIcon(Configurable2 item) {
        return buildWagonIcon((TrackSection) item);
    }

}
