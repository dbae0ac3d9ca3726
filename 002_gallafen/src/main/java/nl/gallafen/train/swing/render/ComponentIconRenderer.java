package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icons.AspectIcon;
import nl.gallafen.train.swing.icons.DecouplerIcon;
import nl.gallafen.train.swing.icons.LightIcon;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.icon.ScalableIcon;
import nl.gallafen.train.swing.icons.SignalIcon;
import nl.gallafen.train.swing.icons.SoundIcon;
import nl.gallafen.train.swing.icons.TransferTableIcon;
import nl.gallafen.train.swing.icons.TurnoutIcon;
import nl.gallafen.train.swing.icons.TurntableIcon;
import nl.gallafen.train.swing.text.keys.TitleKey;

/**
 * Renders a track element.
 */

public final class ComponentIconRenderer extends BaseRenderer {

    private final AspectIcon aspectPainter;
    private final SignalIcon signalPainter;
    private final TurnoutIcon turnoutPainter;
    private final PointsIcon relayPainter;
    private final DecouplerIcon decouplerPainter;
    private final LightIcon lightPainter;
    private final SoundIcon soundPainter;
    private final TurntableIcon turntablePainter;
    private final TransferTableIcon transferTablePainter;

    public ComponentIconRenderer(SignalInfoFormatter aspectFormatter) {
        super(aspectFormatter);
        this.aspectPainter = new AspectIcon();
        this.signalPainter = new SignalIcon();
        // Starts with TurnoutType.NONE until an item configures it.
        this.turnoutPainter = new TurnoutIcon(TurnoutType.NONE);
        this.relayPainter = new PointsIcon();
        this.decouplerPainter = new DecouplerIcon();
        this.lightPainter = new LightIcon();
        this.soundPainter = new SoundIcon();
        this.turntablePainter = new TurntableIcon();
        this.transferTablePainter = new TransferTableIcon();
    }

    @Override
    public Class getValueClass() {
        return TrackElement.class;
    }

    @Override
    protected String getTitle() {
        return TitleKey.ELEMENT.getText();
    }

    /**
     * Configures the matching shared painter with the element's current detail and returns it.
     * Null items and unknown kinds yield no icon.
     */
    protected ScalableIcon paintFor(TrackElement item) {
        ScalableIcon result;
        if (item == null) {
            return null;
        }
        // Each case casts the item to the model type implied by the kind, so the kind and the
        // concrete class must agree or a ClassCastException follows. A null kind throws from the
        // switch.
        ElementType kind = item.getMeasurementType();
        switch (kind) {
            // The aspect painter needs no per-item setup.
            case ASPECT:
                result = aspectPainter;
                break;
            case SIGNAL:
                // The signal painter only gets its state here, unlike SignalRenderer3, which also
                // sets track and rule.
                signalPainter.setState(((Locomotive3)item).getSignalContext());
                result = signalPainter;
                break;
            case TURNOUT:
                turnoutPainter.setEnd(((TrainSettings)item).getFirstSetting());
                result = turnoutPainter;
                break;
            case RELAY:
                relayPainter.setKind(((Relay)item).getType());
                result = relayPainter;
                break;
            case DECOUPLER:
                decouplerPainter.setMode(((DecouplerFeedbacks)item).getType());
                result = decouplerPainter;
                break;
            case LIGHT:
                lightPainter.setAspect(((LightAccessory)item).getLamp());
                result = lightPainter;
                break;
            case SOUND:
                soundPainter.setType(((SoundConfig)item).getType());
                result = soundPainter;
                break;
            case TURNTABLE:
                turntablePainter.setDetail(((TurnoutControl)item).getTurntableItem());
                result = turntablePainter;
                break;
            case TRANSFER_TABLE:
                transferTablePainter.setDetail(((TrainPorts)item).getConnections3());
                result = transferTablePainter;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    protected Icon iconOf(ResourceItem element) {
        // Every item must be a TrackElement; anything else throws ClassCastException.
        return paintFor((TrackElement)element);
    }
}
