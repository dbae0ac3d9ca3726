package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ImmutableList;

/**
 * Registry of the layout's accessories that also creates them; state and reservation changes of an
 * accessory go through it.
 */
public interface AccessoryFactory2 extends NamedList {
    AspectElement createPlainDevice(String name, String route, Block block);

    TrainSettings createTwoPartDevice(String device, String traction, TurnoutState timer, TurnoutType accessory);

    Locomotive3 createLampDevice(String name, String unit, Signal3 accessory, SymbolKind mast);

    DecouplerFeedbacks createSingleDevice(String name, String accessory, DecouplerType bridge);

    /**
     * Creates an aspect element, as {@link #createPlainDevice(String, String, Block)}.
     */
    default AspectElement create(String name, String description, Block block) {
        return createPlainDevice(name, description, block);
    }

    /**
     * Creates a decoupler, as {@link #createSingleDevice(String, String, DecouplerType)}.
     */
    default DecouplerFeedbacks create(String name, String description, DecouplerType type) {
        return createSingleDevice(name, description, type);
    }

    /**
     * Creates a signal, as {@link #createLampDevice(String, String, Signal3, SymbolKind)}.
     */
    default Locomotive3 create(String name, String title, Signal3 signal, SymbolKind type) {
        return createLampDevice(name, title, signal, type);
    }

    Relay createRelay(String name, String train, RelayState relay, RelayKind bus);

    LightAccessory createSignal(String device, String train, LightColor fader, LightType mast);

    SoundConfig createMast(String device, String track, SoundType direction);

    TwinSwitchable createPointDevice(String device, String accessory, CrossingState orientation, CrossingType type);

    TurnoutControl createCrossing(String device, String slot, TurntablePosition direction, DecoderType3 timer);

    TrainPorts createSpeedDevice(String device, String config, TransferTable accessory, DecoderType2 train);

    ShiftTableSettings createBridge(String device, String measurement, DirectionStep train, DecoderType bridge);

    /**
     * A factory that builds no control devices refuses them.
     */
    default ControlDevice createControlDevice(String name, String address, ControlDeviceType type, ControlDeviceMode mode) {
        throw new UnsupportedOperationException("No control devices: " + name);
    }

    /**
     * Adds the values, keeping the present items whose names they leave free.
     *
     * @return the values that were rejected
     */
    ImmutableList addAll(Collection values);

    void refreshAll();

    ImmutableList getAspects();

    ImmutableList getTurnouts();

    ImmutableList getSignals();

    ImmutableList getDecouplers();

    ImmutableList getRelays();

    ImmutableList getLights();

    ImmutableList getSounds();

    ImmutableList getCrossings();

    ImmutableList<TurnoutControl> getTurntables();

    ImmutableList<TrainPorts> getTransferTables();

    ImmutableList<ShiftTableSettings> getShiftTables();

    /**
     * Sends a switch of the track element to the state through its interface.
     */
    void onStateRequest(TrackElement track, State target, int time);

    void onStateChanging(TrackElement track, State target);

    void onIntermediateStateChange(TrackElement track, State target);

    /**
     * Applies a state change of the track element after the delay in milliseconds.
     */
    void scheduleStateChange(TrackElement track, State target, int delay);

    void onStateChanged(TrackElement track, State target);

    /**
     * Tells the listeners that a value was read from or written to a decoder of the interface.
     */
    void valuesChanged(nl.gallafen.train.control.Controller controller, int cv, int address, int data);

    boolean isAllowed(TrackElement track, Reservation currentRoute, Reservation nextRoute);
}
