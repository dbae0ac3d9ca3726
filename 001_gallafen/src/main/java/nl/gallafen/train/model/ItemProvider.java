package nl.gallafen.train.model;

import nl.gallafen.train.listener2.PointListener;
import java.util.ArrayList;
import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * Holds the track parts of a layout (turnouts, signals, crossings and the like), one list per
 * kind, and tells its listeners when parts are added, changed or removed.
 */
public interface ItemProvider extends ItemRegistry<PointListener> {

    /**
     * The id of the world this provider serves.
     */
    String getId();

    /**
     * Register a listener for the changes of the track parts.
     * @param listener The listener.
     */
    void addListener(PointListener listener);

    /**
     * Unregister a listener added with {@link #addListener(PointListener)}.
     * @param listener The listener.
     */
    void removeListener(PointListener listener);

    /** @return the aspects. */
    ImmutableList getAspects();

    /** @return the turnouts. */
    ImmutableList getTurnouts();

    /** @return the signals. */
    ImmutableList getSignals();

    /**
     * The signals a lane side can be entered by: the signal elements of the layout, the type a
     * lane side holds.
     */
    ImmutableList getLaneCommands();

    /** @return the decouplers. */
    ImmutableList getDecouplers();

    /** @return the relays. */
    ImmutableList getRelays();

    /** @return the lights. */
    ImmutableList getLights();

    /** @return the sounds. */
    ImmutableList getSounds();

    /** @return the crossings. */
    ImmutableList getCrossings();

    /** @return the turntables. */
    ImmutableList getTurntables();

    /** @return the transfer tables. */
    ImmutableList getTransferTables();

    /** @return the track parts of the layout, as {@link #getAllItems()}. */
    default ImmutableList getItems() {
        return getAllItems();
    }

    /** @return the sidings; a provider that keeps no sidings has none. */
    default ImmutableList getSidings() {
        return ImmutableList.empty();
    }

    /** @return the bridges; a provider that keeps no bridges has none. */
    default ImmutableList getBridges() {
        return ImmutableList.empty();
    }

    /** @return the yards; a provider that keeps no yards has none. */
    default ImmutableList getYards() {
        return ImmutableList.empty();
    }

    /** @return the spurs; a provider that keeps no spurs has none. */
    default ImmutableList getSpurs() {
        return ImmutableList.empty();
    }

    /**
     * Adds a track part to the list of its kind; the listeners are told that it entered.
     */
    void add(TrackPart part);

    /**
     * All track parts, kind after kind in the order of the lists above.
     */
    @Override
    default ImmutableList getAllItems() {
        List all = new ArrayList();
        all.addAll(getAspects());
        all.addAll(getTurnouts());
        all.addAll(getSignals());
        all.addAll(getDecouplers());
        all.addAll(getRelays());
        all.addAll(getLights());
        all.addAll(getSounds());
        all.addAll(getCrossings());
        all.addAll(getTurntables());
        all.addAll(getTransferTables());
        return ImmutableList.copyOfList(all);
    }

    /**
     * Adds the item when it is a track part; there is no maximum.
     */
    @Override
    default boolean tryAdd(Item2 item) {
        if (item instanceof TrackPart) {
            add((TrackPart) item);
            return true;
        }
        return false;
    }

    /** @return the aspects, as {@link #getAspects()}. */
    default ImmutableList aspectParts() {
        return getAspects();
    }

    /** @return the relays: the parts referring to an element. */
    default ImmutableList elementRefs() {
        return getRelays();
    }

    /** @return the decouplers, as {@link #getDecouplers()}. */
    default ImmutableList decouplerParts() {
        return getDecouplers();
    }

    /** @return the crossings, as {@link #getCrossings()}. */
    default ImmutableList crossingParts() {
        return getCrossings();
    }

    /** @return the lights, as {@link #getLights()}. */
    default ImmutableList lightParts() {
        return getLights();
    }

    /** @return the turntables, as {@link #getTurntables()}. */
    default ImmutableList turntableParts() {
        return getTurntables();
    }

    /** @return the transfer tables, as {@link #getTransferTables()}. */
    default ImmutableList transferTableParts() {
        return getTransferTables();
    }

    /** @return the parts of all kinds that refer to a block signal. */
    default ImmutableList blockSignalRefs() {
        return partsOf(BlockSignalRef.class);
    }

    /** @return the parts of all kinds that are shift tables. */
    default ImmutableList shiftTableParts() {
        return partsOf(ShiftTablePart.class);
    }

    /**
     * Creates a new signal of the given type and mode with the given name and label; it is not
     * added to this provider.
     */
    default SignalPartItem createSignal(String name, String label, SignalType type, Mode mode) {
        SignalPartItem part = named(new SignalPartItem(), name, label);
        part.setType(type);
        part.setMode(mode);
        return part;
    }

    /**
     * Creates a new decoupler with the given name and label; it is not added to this provider.
     */
    default DecouplerPart createDecoupler(String name, String label, Block2 block) {
        DecouplerPartItem part = named(new DecouplerPartItem(), name, label);
        part.setBlock(block);
        return part;
    }

    /**
     * Creates a new relay of the given type with the given name and label, its connections none;
     * it is not added to this provider.
     */
    default ElementRef createRelay(String name, String label, RelayType type, Block2 block) {
        RelayPart part = named(new RelayPart(RelayKind.NONE, ConnectionSides.NONE), name, label);
        part.setType(type);
        part.setBlock(block);
        return part;
    }

    /**
     * Creates a new turnout of the given type and layout with the given name and label; it is not
     * added to this provider.
     */
    default SwitchRef createTurnout(String name, String label, TurnoutType type, Layout layout) {
        SwitchPartItem part = named(new SwitchPartItem(), name, label);
        part.setType(type);
        part.setLayout(layout);
        return part;
    }

    /**
     * Creates a new light of the given type and mode with the given name and label; it is not
     * added to this provider.
     */
    default LightPart createLight(String name, String label, LightType type, Mode mode) {
        LightPartItem part = named(new LightPartItem(), name, label);
        part.setType(type);
        part.setMode(mode);
        return part;
    }

    /**
     * Creates a new crossing with the given name and label; it is not added to this provider.
     */
    default CrossingPart createCrossing(String name, String label, CrossingType type, Block2 block) {
        CrossingPartItem part = named(new CrossingPartItem(), name, label);
        part.setType(type);
        part.setBlock(block);
        return part;
    }

    /**
     * Creates a new turntable with the given name and label; it is not added to this provider.
     */
    default TurntablePart createTurntable(String name, String label, TurntableType type, Block2 block) {
        TurntablePartItem part = named(new TurntablePartItem(), name, label);
        part.setType(type);
        part.setBlock(block);
        return part;
    }

    /**
     * Creates a new transfer table with the given name and label; it is not added to this provider.
     */
    default TransferTablePart createTransferTable(String name, String label, TransferTableType type, Block2 block) {
        TransferTablePartItem part = named(new TransferTablePartItem(), name, label);
        part.setType(type);
        part.setBlock(block);
        return part;
    }

    /**
     * Creates a new aspect with the given name and label; it is not added to this provider.
     */
    default AspectPart createAspect(String name, String label, AspectType type) {
        AspectPartItem part = named(new AspectPartItem(), name, label);
        part.setType(type);
        return part;
    }

    /**
     * Creates a new sound with the given name and label; it is not added to this provider.
     */
    default SoundPart createSound(String name, String label, Mode mode) {
        SoundPartItem part = named(new SoundPartItem(), name, label);
        part.setMode(mode);
        return part;
    }

    /**
     * Gives a newly created part its name and label.
     */
    private static <T extends TrackPartItem> T named(T part, String name, String label) {
        part.setName(name);
        part.setDescription(label);
        return part;
    }

    /**
     * @return the parts of all kinds that are of the given type, in the order of {@link #getAllItems()}.
     */
    private ImmutableList partsOf(Class<?> type) {
        List parts = new ArrayList();
        for (Object part : getAllItems()) {
            if (type.isInstance(part)) {
                parts.add(part);
            }
        }
        return ImmutableList.copyOfList(parts);
    }

    /**
     * Records the new state of a part: the part is set to it.
     */
    default void apply(TrackPart part, State state) {
        part.setValue(state);
    }

    /**
     * Records the new aspect of a signal; a signal that is a part is set to it.
     */
    default void apply(Signal signal, State state) {
        if (signal instanceof TrackPart) {
            apply((TrackPart) signal, state);
        }
    }

    /**
     * Schedules the follow-up of a part's new state after the delay in milliseconds. Providers
     * that run no follow-ups ignore it.
     */
    default void schedule(TrackPart part, State state, float delay) {
    }
}
