/*
 * Picks the icon for a TrackElement by its measurement type. Each supported kind has one painter
 * object, created in the constructor. paintFor configures that painter from the element and
 * returns it. Because the painters are fields reused on every call, an icon returned for one
 * element is reconfigured by the next call for the same kind, so it stays valid only until then.
 * iconOf casts the generic item to TrackElement and forwards it to paintFor. getValueClass and
 * getTitle tie the renderer to track elements and their title text.
 */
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
import nl.gallafen.train.swing.icon.AspectIcon;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.train.swing.icon.ModeIcon;
import nl.gallafen.train.swing.icon.NextTrackIcon;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.icon.ScalableIcon;
import nl.gallafen.train.swing.icon.RouteIcon;
import nl.gallafen.train.swing.icon.SignalIcon2;
import nl.gallafen.train.swing.icon.SwitchIcon;
import nl.gallafen.train.swing.icon.TrackEndIcon;
import nl.gallafen.train.swing.text.keys.TitleKey;

/**
 * Renders a track element.
 */

public final class ComponentIconRenderer extends BaseRenderer {

    /**
     * One painter per element kind. Each is mutable and shared by all calls, so only the most
     * recently configured state of each is kept.
     */
    private final AspectIcon aspectPainter;
    private final ElementIcon signalPainter;
    private final TrackEndIcon turnoutPainter;
    private final PointsIcon relayPainter;
    private final ModeIcon decouplerPainter;
    private final SignalIcon2 lightPainter;
    private final SwitchIcon soundPainter;
    private final NextTrackIcon turntablePainter;
    private final RouteIcon transferTablePainter;

    public ComponentIconRenderer(SignalInfoFormatter aspectFormatter) {
        super(aspectFormatter);
        this.aspectPainter = new AspectIcon();
        this.signalPainter = new ElementIcon();
        // Starts with TurnoutType.NONE. The TURNOUT case sets the actual end from the element's
        // first setting before every use.
        this.turnoutPainter = new TrackEndIcon(TurnoutType.NONE);
        this.relayPainter = new PointsIcon();
        this.decouplerPainter = new ModeIcon();
        this.lightPainter = new SignalIcon2();
        this.soundPainter = new SwitchIcon();
        this.turntablePainter = new NextTrackIcon();
        this.transferTablePainter = new RouteIcon();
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
     * Returns null for a null item, and also for any kind that has no case. A null measurement
     * type throws NullPointerException at the switch.
     */
    protected ScalableIcon paintFor(TrackElement item) {
        ScalableIcon result;
        if (item == null) {
            return null;
        }
        ElementType kind = item.getMeasurementType();
        // Each case casts the item to the model class that belongs to its kind before reading the
        // setting the painter needs. An element whose kind does not match its class throws
        // ClassCastException; for example, a RELAY element must be a Relay and a TURNOUT element
        // must be a TrainSettings. ASPECT needs no setting, so it returns its painter unchanged.
        switch (kind) {
            case ASPECT:
                result = aspectPainter;
                break;
            case SIGNAL:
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
                lightPainter.setKind(((LightAccessory)item).getLamp());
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
                transferTablePainter.setDetail(((TrainPorts)item).getConnectionSet());
                result = transferTablePainter;
                break;
            // Kinds with no painter, for example any constant added to ElementType later, get no
            // icon.
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * An item that is not a TrackElement throws ClassCastException here. A null item passes the
     * cast and yields null from paintFor.
     */
    @Override
    protected Icon iconOf(ResourceItem element) {
        return paintFor((TrackElement)element);
    }
}
