/*
 * Translates between an accessory's state and its RailCom entry, in both directions.
 * chooseAlternate decodes a reported value into an output attribute, picks the other state that
 * produces that attribute and shares the most outputs with the current state, and applies it.
 * findRoute goes the other way, from a requested state address to the entry that encodes it. Both
 * paths treat layout components, which use a state mapping, differently from plain light
 * accessories. Accessories without a RailCom entry are ignored.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Indication;
import nl.gallafen.train.model.LayoutComponent;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.Typed;
import nl.gallafen.util.ImmutableList;

public final class RouteFinder {

    public static final int TIMEOUT_MS = 2000;

    private RouteFinder() {
    }

    /**
     * Does nothing when the accessory has no RailCom entry, when the decoded key is negative, or
     * when no other state produces the attribute.
     */
    public static void chooseAlternate(Accessory p_element, int p_length, AccessoryColor p_info) {
        final RailComEntry l_entry = p_element.getRailComEntry();
        if (l_entry != null) {
            final Typed l_typed = p_element.getTyped();
            if (l_typed instanceof LayoutComponent) {
                final StateMapping l_states = ((LayoutComponent)l_typed).getStateMapping();
                final int l_decodedKey = l_entry.decode(p_length);
                if (l_decodedKey >= 0) {
                    final Attribute l_attribute = Attribute.of(l_decodedKey, p_info);
                    final PortEntry l_currentState = l_states.findEntry(p_element.getState());
                    final ImmutableList<MessageType> l_attributes = l_currentState.getMessages();
                    Address3 l_match = null;
                    int l_maxMatch = 0;
                    // pick the other state sharing the most outputs with the current one
                    for (PortEntry l_state : l_states.getStates()) {
                        if (l_state != l_currentState) {
                            final ImmutableList<MessageType> l_outputs = l_state.getMessages();
                            final int l_i = l_outputs.indexOf(l_attribute);
                            if (l_i >= 0) {
                                int l_marks = 1;
                                for (int i2 = 0, e2 = l_outputs.size(); i2 < e2; i2++) {
                                    if (i2 != l_i && l_attributes.contains(l_outputs.get(i2))) {
                                        l_marks++;
                                    }
                                }
                                // The comparison is strict, so on a tie the state found first in
                                // getStates wins.
                                if (l_marks > l_maxMatch) {
                                    l_match = l_state.getState();
                                    l_maxMatch = l_marks;
                                }
                            }
                        }
                    }
                    if (l_match != null) {
                        p_element.apply(l_match);
                    }
                }
            } else {
                // Only LIGHT is handled here. It is switched on or off according to p_info.isOn(),
                // and any other type is left unchanged.
                switch (l_typed.getType()) {
                    case LIGHT:
                        p_element.apply(p_info.isOn() ? Indication.ON : Indication.OFF);
                        break;
                }
            }
        }
    }

    /**
     * Returns null when there is no RailCom entry, when no state matches p_address, or when the
     * type is neither a layout component nor a light.
     */
    public static RailComEntry findRoute(Accessory p_element, Address3 p_address) {
        final RailComEntry l_entry = p_element.getRailComEntry();
        if (l_entry != null) {
            final Typed l_typed = p_element.getTyped();
            if (l_typed instanceof LayoutComponent) {
                final StateMapping l_states = ((LayoutComponent)l_typed).getStateMapping();
                final PortEntry l_state = l_states.findEntry(p_address);
                if (l_state != null) {
                    return l_state.encode(l_entry);
                }
            } else switch (l_typed.getType()) {
                case LIGHT:
                    // For a light, p_address must be an Indication, and its value becomes the
                    // colour code of a new entry with the same id.
                    final AccessoryColor l_info = AccessoryColor.fromCode(((Indication)p_address).getValue());
                    return RailComEntry.of(l_entry.getId(), l_info);
            }
        }
        return null;
    }

    public static final String SEPARATOR = "_";

}
