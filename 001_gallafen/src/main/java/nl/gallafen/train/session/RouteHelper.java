/*
 * Maps between a track part's state and the output commands in its bit chain. applyRoute reads an
 * output change for an address and picks the part state that best explains it. getRouteSignal goes
 * the other way and turns a wanted state into a BitChain to send, or null when the part has no
 * usable definition.
 */
package nl.gallafen.train.session;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryDefinition;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.Definition;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.OutputState;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.ImmutableList;

public final class RouteHelper {
    public static final int DELAY = 2000;
    public static final String SEPARATOR = "_";

    /**
     * Selects the option of the part that best matches the given output state.
     */
    public static void applyRoute(final TrackPart part, final int address, final AccessoryColor state) {
        final BitChain bits = part.getBitChain();
        if (bits != null) {
            final Definition definition = part.getDefinition();
            if (definition instanceof AccessoryDefinition) {
                final AccessoryDefinition accessory = (AccessoryDefinition) definition;
                // A negative index means the address is not part of this part's chain, so the
                // part's value is left as it was.
                final int index = bits.indexOfAddress(address);
                if (index >= 0) {
                    final OutputState outputState = OutputState.of(index, state);
                    final TrackOption currentOption = accessory.getOption(part.getValue());
                    final ImmutableList currentCommands = currentOption.getCommands();
                    State value = null;
                    // The score starts at 0 and each candidate scores at least 1, so the first
                    // option that contains the output state always wins unless a later one scores
                    // strictly higher; ties keep the earlier option.
                    int maxCost = 0;

                    for (TrackOption option : accessory.getOptions()) {
                        // The current option is skipped, so the reported change always moves the
                        // part to a different state.
                        if (option != currentOption) {
                            final ImmutableList commands = option.getCommands();
                            final int toggleIndex = commands.indexOf(outputState);
                            if (toggleIndex >= 0) {
                                final int count = commands.size();
                                // The score is 1 for containing the toggled output, plus 1 for
                                // each other command it shares with the current option; with
                                // current commands {A,B}, an option {X,A,B} toggled on X scores 3
                                // and {X,C} scores 1, so the option that changes the fewest other
                                // outputs is chosen.
                                int cost = 1;

                                for (int i = 0; i < count; i++) {
                                    if ((i != toggleIndex) && currentCommands.contains(commands.get(i))) {
                                        cost++;
                                    }
                                }

                                if (cost > maxCost) {
                                    value = option.getState();
                                    maxCost = cost;
                                }
                            }
                        }
                    }

                    // When no other option contains the output state, value stays null and the
                    // part keeps its state.
                    if (value != null) {
                        part.setValue(value);
                    }
                }
            } else {
                switch (definition.getKind()) {
                    case LIGHT:
                        part.setValue(state.isActive() ? SignalState.ACTIVE : SignalState.INACTIVE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static BitChain getRouteSignal(final TrackPart part, final State value) {
        final AccessoryType type = part.getAccessoryType();
        // Digital parts that use a bit chain build the signal from the value directly, without
        // looking up a definition.
        if (type.isDigital() && type.usesBitChain()) {
            return part.toBitChain(value);
        }

        final BitChain bits = part.getBitChain();
        if (bits != null) {
            final Definition definition = part.getDefinition();
            if (definition instanceof AccessoryDefinition) {
                final AccessoryDefinition accessory = (AccessoryDefinition) definition;
                final TrackOption option = accessory.getOption(value);
                if (option != null) {
                    return option.toBitChain(bits);
                }
            } else {
                switch (definition.getKind()) {
                    case LIGHT:
                        // For lights the value must be a SignalState; its code picks the color
                        // sent to the chain's address.
                        final AccessoryColor color = AccessoryColor.fromCode(((SignalState) value).getCode());
                        return BitChain.of(bits.getAddress(), color);
                    default:
                        break;
                }
            }
        }

        return null;
    }

    private RouteHelper() {
        super();
    }
}
