/*
 * Converts between an accessory's logical states and integer indices into its granular state,
 * choosing the mapping by accessory type. findAccessoryStatus and indexFor go from a state to an
 * index: function accessories use their function map, lights use on/off indications, turntables
 * use the position in their track list, and shift and transfer tables use the table position.
 * stateOf goes the other way and yields NoState.NONE when nothing matches. The class holds only
 * static methods.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.FunctionAccessory;
import nl.gallafen.train.model.Indication;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightState;
import nl.gallafen.train.model.LocoFunction;
import nl.gallafen.train.model.NoState;
import nl.gallafen.train.model.ShiftTableResult;
import nl.gallafen.train.model.TablePosition;
import nl.gallafen.train.model.TransferTableState;
import nl.gallafen.train.model.TurntableAccessory;
import nl.gallafen.train.model.TurntableState;
import nl.gallafen.util.ImmutableList;

public final 
class AccessoryHelper
{
        /** 
         * For a function accessory, returns the outputs mapped to {@code function}, or an empty list
         * if it is not mapped. For any other accessory, returns a list holding the attribute for the
         * granular state index of {@code function}, or an empty list if there is none.
         */
        public static ImmutableList findAccessoryStatus(final Accessory accessory, final Address3 function, final int granularState)
        {
            // Function accessories return their early with the mapped function's full output list
            // rather than a single index.
            if (accessory instanceof FunctionAccessory) {
                final LocoFunction fmap = ((FunctionAccessory)accessory).getFunctionMap().find(function);
                if (fmap == null)
                    return ImmutableList.empty();
                return fmap.getOutputs();
            }
            // Every other accessory goes through indexFor, where -1 means no match. For example, a
            // single-light accessory given an on indication yields index 1 and so a one-element
            // list holding Attribute.forIndex(1).
            final int gs = AccessoryHelper.indexFor(accessory, function, granularState);
            if (gs < 0)
                return ImmutableList.empty();
            return ImmutableList.singleton(Attribute.forIndex(gs));
        }
    
        /** 
         * Returns the index into the accessory's granular state that matches {@code function}.
         * 
         * @return a valid index into the accessory's granular state or -1
         */
        public static int indexFor(final Accessory accessory, final Address3 function, int granularState)
        {
            // Stays -1 when the state's type doesn't fit the accessory type, e.g. a TurntableState
            // passed for a light.
            int is = -1;
            switch (accessory.getType()) {
            case LIGHT:
                if (function instanceof Indication) {
                    final Indication ind = (Indication)function;
                    // An off indication always maps to 0. A single light maps any on indication to
                    // 1. A multi-light looks the indication up together with granularState.
                    if (ind.isOn()) {
                        final LightState lights = ((LightAccessory)accessory).getLightState();
                        if (lights.isSingle())
                            is = 1;
                        else
                            is = lights.indexOf(ind, granularState);
                    } else
                        is = 0;
                }
                break;
            case TURNTABLE:
                // The index is the position of the state's track in the turntable's track list.
                if (function instanceof TurntableState) {
                    final TurntableState info = (TurntableState)function;
                    is = ((TurntableAccessory)accessory).getTracks().indexOf(info.getTrack());
                }
                break;
            case SHIFT_TABLE:
            case TRANSFER_TABLE:
                // The table position is used as the index directly, with no range check.
                if (function instanceof TablePosition) {
                    is = ((TablePosition)function).getPosition();
                }
                break;
            default:
                // For other types the result is the index of the mapped function's first output. A
                // function with no outputs leaves -1.
                if (accessory instanceof FunctionAccessory) {
                    final LocoFunction fmap = ((FunctionAccessory)accessory).getFunctionMap().find(function);
                    if (fmap != null) {
                        if (fmap.getOutputCount() > 0) {
                            is = fmap.getOutput(0).getIndex();
                        }
                    }
                }
            }
            return is;
        }
        
        /** 
         * Translates the granular state index {@code fstat} back into a state of the given
         * {@code accessory}.
         *
         * @return the matching state or {@link NoState#NONE}
         */
        public static Address3 stateOf(final Accessory accessory, final int fstat, final int listenerTile, final boolean fireFunction)
        {
            // Returned unchanged when no function or case matches, including the default accessory
            // types.
            Address3 ast = NoState.NONE;
            if (accessory instanceof FunctionAccessory) {
                // The first function whose first output index equals fstat wins; functions without
                // outputs are skipped.
                for (final Object item : ((FunctionAccessory)accessory).getFunctionMap().getFunctions()) {
                    final LocoFunction fmap = (LocoFunction)item;
                    if (fmap.getOutputCount() <= 0)
                        continue;
                    if (fmap.getOutput(0).getIndex() == fstat) {
                        ast = fmap.getLocomotive();
                        break;
                    }
                }
            } else {
                switch (accessory.getType()) {
                case LIGHT:
                    // For lights, index 0 always means off. Other indices are resolved through the
                    // light state, which is the only place listenerTile is used.
                    if (fstat == 0)
                        ast = Indication.OFF;
                    else {
                        final LightState lights = ((LightAccessory)accessory).getLightState();
                        ast = lights.indicationAt(fstat, listenerTile);
                    }
                    break;
                case TURNTABLE: {
                    // Only the track changes; the orientation is kept from the turntable's current
                    // state, which must be a TurntableState.
                    ast = TurntableState.of(((TurntableAccessory)accessory).getTracks().trackAt(fstat), ((TurntableState)accessory.getState()).getOrientation());
                    break;
                }
                case TRANSFER_TABLE:
                    // fireFunction is only used by the two table types and is passed straight into
                    // the state built for them.
                    ast = TransferTableState.of(fstat, fireFunction);
                    break;
                case SHIFT_TABLE:
                    ast = ShiftTableResult.of(fstat, fireFunction);
                    break;
                default:
                    break;
                }
            }
            return ast;
        }
        
        /**
         * A private constructor keeps the utility class from being instantiated.
         */
        private AccessoryHelper()
        {
            super();
        }
}
