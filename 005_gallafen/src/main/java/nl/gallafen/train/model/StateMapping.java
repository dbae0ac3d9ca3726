package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * An ordered collection of the accessory states belonging to one accessory.
 *
 * <p>Each entry is an {@link AccessoryConfig} describing a state together with the
 * {@link OutputValue}s used for that state. The mapping keeps two views of the same data:</p>
 * <ul>
 *   <li>the full list of configured states, and</li>
 *   <li>a filtered list containing only the enabled states.</li>
 * </ul>
 *
 * <p>Typed accessors (such as {@link #statesOfClass(Class)}) expose the underlying
 * {@link State} objects as a given class.</p>
 */
public final class StateMapping implements Iterable<AccessoryConfig> {

    private final ElementType type;
    private final ImmutableList<AccessoryConfig> states;
    /**
     * Built once from the states list, so later changes to a state's enabled flag are not
     * reflected here or in outputCount.
     */
    private final ImmutableList<AccessoryConfig> activeStates;
    private final int outputCount;

    /**
     * Creates a mapping for the given accessory type and the supplied list of state configs.
     *
     * @param type      the type of accessory this mapping describes
     * @param aspects   the configured states
     * @return a new {@code StateMapping}
     */

    public static StateMapping create(ElementType type, ImmutableList<AccessoryConfig> aspects) {
        return new StateMapping(type, aspects);
    }

    private StateMapping(ElementType type, ImmutableList<AccessoryConfig> aspects) {
        this.type = type;
        // all states of this mapping, including disabled ones
        this.states = aspects;

        // the enabled states, in the given order
        this.activeStates = states.filter(AccessoryConfig::isEnabled);
        // work out the total number of outputs, based on the greatest output value
        this.outputCount = findMaxOutput() + 1;
    }

    private int findMaxOutput() {
        int highest = -1;

        for (AccessoryConfig cfg : activeStates) {
            for (OutputValue entry : cfg.getOutputs()) {
                int value = entry.getValue();
                if (value > highest) {
                    highest = value;
                }
            }
        }

        return highest;
    }

    /**
     * @return the type of accessory this mapping describes
     */
    public ElementType getType() {
        return type;
    }

    /**
     * @return the greatest output value of the enabled states plus one
     */
    public int getOutputCount() {
        return outputCount;
    }

    /**
     * Returns the accessory of every configured state, obtained as the given {@link State} class.
     *
     * @param clazz the state class
     * @param <T>   the state type
     * @return a new list with the states (possibly empty)
     */
    public <T extends State> ImmutableList statesOfClass(Class<T> clazz) {
        // The mapping goes over all states, including the disabled ones; use activeStatesOfClass
        // for the enabled ones only.
        return states.map(accessoryConfig -> accessoryConfig.getAccessoryAs(clazz));
    }

    /**
     * Same as {@link #statesOfClass(Class)} but only for the states that are enabled.
     *
     * @param clazz the state class
     * @param <T>   the state type
     * @return a new list with the active states (possibly empty)
     */
    public <T extends State> ImmutableList activeStatesOfClass(Class<T> clazz) {
        return activeStates.map(accessoryConfig -> accessoryConfig.getAccessoryAs(clazz));
    }

    /**
     * @return the class of the first state's accessory, or {@code BasicState.class} when the
     * mapping is empty
     */
    public Class getStateClass() {
        // Only the first state is inspected; a mapping with mixed accessory classes reports the
        // first one.
        return states.isEmpty() ? BasicState.class : states.getFirst().getAccessory().getClass();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<AccessoryConfig> iterator() {
        return states.iterator();
    }

    @Override
    public void forEach(Consumer<? super AccessoryConfig> action) {
        states.forEach(action);
    }

    /**
     * Iterates over the enabled states only.
     *
     * @param action the action to perform for each active state
     */
    public void forEachActive(Consumer<? super AccessoryConfig> action) {
        activeStates.forEach(action);
    }

    /**
     * @return the full list used to build this mapping (enabled and disabled, in definition order)
     */
    public ImmutableList<AccessoryConfig> getStates() {
        return states;
    }

    /**
     * @return the list of enabled states only, in definition order
     */
    public ImmutableList<AccessoryConfig> getActiveStates() {
        return activeStates;
    }

    /**
     * @return the number of configured states (enabled and disabled)
     */
    public int size() {
        return states.size();
    }

    /**
     * @return the number of enabled states
     */
    public int activeSize() {
        return activeStates.size();
    }

    /**
     * @return {@code true} when one or more states are disabled
     */
    public boolean hasFewerActive() {
        return activeStates.size() < states.size();
    }

    /**
     * Checks the first {@link OutputValue} of the enabled states that have outputs.
     *
     * @return {@code true} when two of these first outputs differ, or when exactly one enabled
     * state has outputs
     */
    public boolean allSameAspect() {
        // Only enabled states that have at least one output are counted; disabled or output-less
        // states never affect the result.
        int count = 0;
        OutputValue firstAspect = null;
        for (AccessoryConfig cfg : states) {
            if (cfg.isEnabled() && cfg.getOutputCount() > 0) {
                OutputValue current = cfg.getOutput(0);
                if (firstAspect == null) {
                    firstAspect = current;
                } else if (!firstAspect.equals(current)) {
                    return true;
                }
                count++;
            }
        }
        // No qualifying states returns false, and several states with equal first outputs also
        // return false.
        return count == 1; // a single such state also counts
    }


    /**
     * Returns the config at the given position within the full state list.
     *
     * @param index the position (0-based)
     * @return the state config at that position
     */
    public AccessoryConfig getState(int index) {
        return states.get(index);
    }

    /**
     * Finds the first state config whose underlying accessory equals the given state.
     *
     * @param state the accessory state to locate
     * @return the matching config, or {@code null} when none carries that accessory
     */
    public AccessoryConfig findState(State state) {
        return states.findFirst(config -> config.getAccessory().equals(state));
    }

    /**
     * Returns the position of the (first matching) state config within the full state list.
     *
     * @param state the accessory state to locate
     * @return the 0-based position, or {@code -1} when not found
     */
    public int indexOf(State state) {
        return states.indexWhere(config -> config.getAccessory().equals(state));
    }

    /**
     * Looks up a state among the enabled states only.
     *
     * @param state the accessory state to locate
     * @return the matching enabled config
     */
    public AccessoryConfig getActiveState(State state) {
        return activeStates.findBy(AccessoryConfig::getAccessory, state);
    }

    /**
     * @return {@code true} when at least one state is enabled
     */
    public boolean hasActive() {
        return !activeStates.isEmpty();
    }

    /**
     * Determines whether the given state is one of the enabled states.
     *
     * @param state the accessory state to test
     * @return {@code true} when the state is enabled in this mapping
     */
    public boolean containsActive(State state) {
        return activeStates.anyMatch(config -> config.getAccessory().equals(state));
    }

    /**
     * Resolves which accessory state corresponds to a given output value.
     * <ul>
     * <li>If only one state uses the output, it is returned immediately.</li>
     * <li>If exactly two states use the output and their outputs are equal, the current state
     * decides between them.</li>
     * <li>Otherwise the outputs of the current state are used to narrow down the candidates.</li>
     * </ul>
     *
     * @param current the current state
     * @param value the output value reported by hardware
     * @return the resolved {@link State}, or {@code BasicState.NO} when none could be resolved
     */
    public State resolveState(State current, OutputValue value) {
        // Candidates come from all states, including disabled ones, in definition order.
        ImmutableList<AccessoryConfig> candidates = states.filter(config -> config.hasOutput(value));
        int size = candidates.size();

        if (size > 0) {
            AccessoryConfig first = candidates.getFirst();

            // only one candidate
            if (size == 1) {
                return first.getAccessory();
            }
            AccessoryConfig second = candidates.get(1);
            // When both candidates have the same outputs, the current state wins if it is the
            // second one; otherwise the first is chosen.
            if (size == 2 && first.getOutputs().sameElements(second.getOutputs())) {
                // two states with the same outputs:
                // use the second one if it is the current state, else the first one
                return second.getAccessory().equals(current) ? second.getAccessory() : first.getAccessory();
            }
            // we have to check the current state for additional information
            int curIndex = indexOf(current);
            // A current state that is not in the mapping cannot narrow down three or more
            // candidates, so NO is returned.
            if (curIndex >= 0) {
                // defer to this state's outputs first,
                AccessoryConfig curState = getState(curIndex);
                for (OutputValue output : curState.getOutputs()) {
                    // determine which states include the output
                    ImmutableList<AccessoryConfig> reduced = candidates.filter(config -> config.hasOutput(output));
                    // The first output of the current state that leaves exactly one candidate
                    // decides; if none does, NO is returned.
                    if (reduced.size() == 1) {
                        // if we match a state, we can stop searching
                        return reduced.getFirst().getAccessory();
                    }
                }
            }
        }
        return BasicState.NO;
    }

    /**
     * Finds the first config whose active mask equals the given value.
     *
     * @param key the value to look for
     * @return the matching config, or {@code null} when no match is found
     */
    public AccessoryConfig findByKey(int key) {
        return states.findFirst(config -> config.getActiveMask() == key);
    }

    /**
     * Finds the config with the given address mask that corresponds to the given state,
     * preferring an exact state match and falling back to the first config with the same
     * address mask.
     *
     * @param addressMask  the address mask to look for
     * @param state    the state the caller is interested in
     * @return the best-matching config, or {@code null} when no address matches at all
     */
    public AccessoryConfig findByOutput(int addressMask, State state) {
        AccessoryConfig fallback = null;
        for (AccessoryConfig config : states) {
            if (config.getAddressMask() == addressMask) {
                if (config.getAccessory().equals(state)) {
                     // An exact state match returns at once; otherwise the first config with this
                     // address mask is kept as the answer.
                     return config;
                }
                if (fallback == null) {
                    fallback = config;
                }
            }
        }
        return fallback;
    }

    /**
     * Finds the state whose configuration matches the given aspect.
     *
     * @param feedback the feedback {@link Aspect} reported by hardware
     * @return the matching state, or {@code BasicState.NONE} when no state matches the aspect
     */
    public State findStateForAspect(Aspect feedback) {
        AccessoryConfig config = states.findFirst(candidate -> candidate.hasMatchingOutput(feedback));
        return config != null ? config.getAccessory() : BasicState.NONE;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the states; the type and output count are
        // not part of equality.
        return states.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        StateMapping other = (StateMapping) obj;
        return states.sameElements(other.states);
    }

    @Override
    public String toString() {
        return "State mapping: type=" + type + ", outputCount" + outputCount + " : " + states;
    }
}
