/*
 * Converts in both directions between a track element's state and accessory message indexes.
 * getAccessories gives the messages for a state. A routable element uses the messages of its state
 * mapping's port entry, and any other element gets one message built from getAccessoryIndex.
 * getAccessoryIndex picks its rule by the element's measurement type, and getStateFor reverses it,
 * from an index back to a state. No match yields an empty list, index -1 or AccessoryState2.NONE.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.util.ImmutableList;

public final class AccessoryUtils {

    public static ImmutableList getAccessories(final TrackElement element, final State state, final int length) {
        // Routable elements are checked before the type switch, so their mapping wins over any
        // index rule.
        if (element instanceof RoutableItem) {
            PortEntry port = ((RoutableItem) element).getStateMapping().findEntry(state);
            if (port == null) {
                return ImmutableList.empty();
            }
            return port.getMessages();
        }
        // A negative index means no accessory, so an empty list is returned instead of a message
        // for -1.
        final int index = getAccessoryIndex(element, state, length);
        if (index < 0) {
            return ImmutableList.empty();
        }
        return ImmutableList.of(MessageType.of(index));
    }

    /**
     * Returns -1 whenever the state's class does not fit the element's measurement type, for
     * example a Limits state passed for a light.
     */
    public static int getAccessoryIndex(final TrackElement element, final State state, final int length) {
        int index;
        switch (element.getMeasurementType()) {
            case LIGHT:
                if (state instanceof LightColor) {
                    final LightColor color = (LightColor) state;
                    // An off light maps to index 0. An on light without lamp aspects maps to 1,
                    // and otherwise the lamp picks the index from the color and length.
                    index = 0;
                    if (color.isOn()) {
                        LightType aspects = ((LightAccessory) element).getLamp();
                        if (aspects.isAbsent()) {
                            index = 1;
                        } else {
                            index = aspects.indexFor(color, length);
                        }
                    }
                } else {
                    index = -1;
                }
                break;
            case TURNTABLE:
                if (state instanceof TurntablePosition) {
                    final TurntablePosition pos = (TurntablePosition) state;
                    index = ((TurnoutControl) element).getTurntableItem().trackIndexOfStep(pos.getStep());
                } else {
                    index = -1;
                }
                break;
            case TRANSFER_TABLE:
            case SHIFT_TABLE:
                if (state instanceof Limits) {
                    // For transfer and shift tables, the Limits value is used directly as the
                    // index.
                    index = ((Limits) state).getValue();
                } else {
                    index = -1;
                }
                break;
            default:
                if (element instanceof RoutableItem) {
                    PortEntry port = ((RoutableItem) element).getStateMapping().findEntry(state);
                    // A port counts only if its entry carries at least one message; an entry with
                    // no messages gives -1, as no entry does.
                    if (port != null && port.getMessageCount() > 0) {
                        index = port.getPort();
                    } else {
                        index = -1;
                    }
                } else {
                    index = -1;
                }
                break;
        }
        return index;
    }

    /**
     * For routable elements the mapping is scanned in order and the first entry with messages
     * whose port equals index wins, so with duplicate ports later entries are never returned. For
     * other elements the index is turned back into a state by type, and aspect and forward are
     * used only by lights and tables.
     */
    public static State getStateFor(final TrackElement element, final int index, final int aspect, final boolean forward) {
        State result = AccessoryState2.NONE;
        if (element instanceof RoutableItem) {
            for (PortEntry entry : ((RoutableItem) element).getStateMapping()) {
                if (entry.getMessageCount() > 0 && entry.getPort() == index) {
                    result = entry.getState();
                    break;
                }
            }
        } else {
            switch (element.getMeasurementType()) {
                case LIGHT:
                    // Index 0 is always OFF, which matches getAccessoryIndex giving 0 for an off
                    // light.
                    if (index == 0) {
                        result = LightColor.OFF;
                    } else {
                        LightType aspects = ((LightAccessory) element).getLamp();
                        result = aspects.stateAt(index, aspect);
                    }
                    break;
                case TURNTABLE:
                    // The rotation sense is not derived from index; it is copied from the
                    // element's current end state.
                    result = TurntablePosition.of(((TurnoutControl) element).getTurntableItem().stepOfTrack(index),
                            ((TurntablePosition) element.getEnd()).isClockwise());
                    break;
                case TRANSFER_TABLE:
                    result = TransferTable.create(index, forward);
                    break;
                case SHIFT_TABLE:
                    result = DirectionStep.create(index, forward);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * The private constructor stops instances; only the static methods are used.
     */
    private AccessoryUtils() {
    }
}
