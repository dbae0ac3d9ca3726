/*
 * Picks a Swing icon for a track element and its state, reusing one icon object per element type
 * instead of creating new ones. The two-argument createIcon reads the element type from the state
 * and passes it to the three-argument form. That form's switch picks the matching field and, when
 * the source is of the expected model class, copies type-specific settings from it and applies the
 * state. Because these icon fields are shared across calls, an icon returned earlier changes when
 * a later call configures the same type. It should be painted before another icon of that type is
 * requested.
 */
package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TwinSwitchable;

/**
 * The Class IconFactory.
 */
public final class IconFactory {

    /** The aspect. */
    private final AspectIcon         aspect       = new AspectIcon();
    
    /** The turnout. */
    private final TrackEndIcon          turnout      = new TrackEndIcon();
    
    /** The signal. */
    private final ElementIcon         signal         = new ElementIcon();
    
    /** The relay. */
    private final PointsIcon         relay           = new PointsIcon();
    
    /** The light. */
    private final SignalIcon2         light       = new SignalIcon2();
    
    /** The sound. */
    private final SwitchIcon      sound       = new SwitchIcon();
    
    /** The decoupler. */
    private final ModeIcon   decoupler = new ModeIcon();

    /**
     * Like the fields above, each of these is created once per factory and reused, so it holds
     * whatever settings were last written into it.
     */
    private final TransferTableIcon crossing = new TransferTableIcon();
    private final NextTrackIcon turntable = new NextTrackIcon();
    private final RouteIcon transferTable = new RouteIcon();
    private final ShiftStepIcon shiftTable = new ShiftStepIcon();

    /**
     * Creates the icon.
     *
     * @param source the source
     * @param state the state
     * @return the icon
     */
    public Icon createIcon(final TrackElement source, final State state) {
        // The state must not be null, since its element type is read here; the same state object
        // is then handed on to setValue.
        return createIcon(source, state.getElementType(), state);
    }

    /**
     * Creates the icon.
     *
     * @param source the source
     * @param type the type
     * @param state the state
     * @return the icon
     */
    public Icon createIcon(final TrackElement source, final ElementType type, final State state) {
        ScalableIcon icon = null;

        // A null type makes this switch throw a NullPointerException before any icon is touched.
        switch (type) {
            case ASPECT:
                // When the source is not of the expected class, nothing is updated but the icon is
                // still returned with the settings left by an earlier call or its constructor;
                // every case below follows this pattern.
                if (source instanceof AspectElement) {
                    aspect.setValue(state);
                }
                icon = aspect;
                break;

            case TURNOUT:
                if (source instanceof TrainSettings) {
                    final TrainSettings stage = (TrainSettings) source;

                    turnout.setEnd(stage.getFirstSetting());
                    turnout.setValue(state);
                }
                icon = turnout;
                break;

            case SIGNAL:
                if (source instanceof Locomotive3) {
                    final Locomotive3 accessory = (Locomotive3) source;
                    
                    signal.setState(accessory.getSignalContext());
                    signal.setValue(state);
                    signal.setRule(accessory.getContentState());
                }
                icon = signal;
                break;

            case RELAY:
                if (source instanceof Relay) {
                    final Relay relay_item = (Relay) source;

                    relay.setKind(relay_item.getType());
                    relay.setValue(state);
                }
                icon = relay;
                break;

            case LIGHT:
                if (source instanceof LightAccessory) {
                    final LightAccessory signal_item = (LightAccessory) source;

                    // The light icon takes two settings from the source, its lamp as the kind and
                    // its status as the color, and the state then sets its aspect, falling back to
                    // LightColor.ALL when the state is not a LightColor.
                    light.setKind(signal_item.getLamp());
                    light.setColor(signal_item.getStatus());
                    light.setValue(state);
                }
                icon = light;
                break;

            case SOUND:
                if (source instanceof SoundConfig) {
                    final SoundConfig sound_item = (SoundConfig) source;

                    sound.setType(sound_item.getType());
                    sound.setValue(state);
                }
                icon = sound;
                break;

            case DECOUPLER:
                if (source instanceof DecouplerFeedbacks) {
                    final DecouplerFeedbacks decoupler_item = (DecouplerFeedbacks) source;

                    decoupler.setMode(decoupler_item.getType());
                    // ModeIcon.setValue sets the status from a DecouplerState and falls back to
                    // DecouplerState.ALL for any other state, including null.
                    decoupler.setValue(state);
                }
                icon = decoupler;
                break;

            case CROSSING:
                if (source instanceof TwinSwitchable) {
                    final TwinSwitchable crossing_item = (TwinSwitchable) source;

                    crossing.setTableType(crossing_item.getCrossingType());
                    crossing.setValue(state);
                }
                icon = crossing;
                break;

            case TURNTABLE:
                if (source instanceof TurnoutControl) {
                    final TurnoutControl turntable_item = (TurnoutControl) source;

                    turntable.setValue(state);
                    turntable.setDetail(turntable_item.getTurntableItem());
                }
                icon = turntable;
                break;

            case TRANSFER_TABLE:
                if (source instanceof TrainPorts) {
                    final TrainPorts table = (TrainPorts) source;
                    
                    transferTable.setValue(state);
                    transferTable.setDetail(table.getConnectionSet());
                }
                icon = transferTable;
                break;

            case SHIFT_TABLE:
                if (source instanceof ShiftTableSettings) {
                    final ShiftTableSettings table = (ShiftTableSettings) source;
                    
                    shiftTable.setValue(state);
                    // The shift table's connections are passed as the icon's direction after the
                    // state has been applied.
                    shiftTable.setDirection(table.connections());
                }
                icon = shiftTable;
                break;
                
            // Any element type without a case leaves icon null, so callers must handle a null
            // result.
            default:
                break;
        }

        return icon;
    }
}
