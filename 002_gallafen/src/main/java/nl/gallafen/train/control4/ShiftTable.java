/*
 * Models a transfer table whose state is a DirectionStep connection index, with a decoder type and
 * a connection array kept as properties. Connections are selected by index and translated into an
 * output address for the decoder in use. Feedback addresses are translated back into a step, which
 * only works with paired feedback. The settings-interface methods delegate to the typed getters
 * and setters.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Connections;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.InteractionType;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainOptions;

/**
 * Shift (transfer) table
 * 
 *
 */
public class ShiftTable extends AbstractSignal implements ShiftTableSettings {

    /**
     * Creates a transfer table device with initial direction and decoder.
     * 
     * @param name Name for device.
     * @param description Description to use.
     * @param direction Initial direction.
     * @param decoder Decoder for transfer table.
     */
    public ShiftTable(String name, String description, DirectionStep direction, DecoderType decoder) {
        super(name, description, direction);
        // The connection array starts at FunctionArray.DEFAULT; selectConnection and
        // stateForFeedback rely on its function count.
        initProperty(ConfigField.SHIFT_TABLE_CONNECTIONS, FunctionArray.DEFAULT);
        initProperty(ConfigField.SHIFT_TABLE_DECODER, decoder);
    }

    public final DirectionStep getLowerShiftTable() {
        return (DirectionStep)super.getLowerBounds();
    }

    public final DirectionStep getUpperShiftTable() {
        return (DirectionStep)super.getUpperBounds();
    }

    @Override
    public final DirectionStep lowerBounds() {
        return getLowerShiftTable();
    }

    @Override
    public final DirectionStep upperBounds() {
        return getUpperShiftTable();
    }

    @Override
    public final DecoderType options() {
        return getDecoder();
    }

    @Override
    public final void setOptions(DecoderType decoder) {
        setDecoder(decoder);
    }

    @Override
    public final FunctionArray connections() {
        return getConnectionArray();
    }

    @Override
    public final State createPart(int address, AccessoryColor value, boolean local) {
        return stateForFeedback(address, value, local);
    }

    @Override
    public final Address3 findOccupancy(State state) {
        return toAddress(state);
    }

    @Override
    public final DeviceCategory getRight() {
        return getCategory();
    }

    @Override
    public final void setLimit(int connection) {
        selectConnection(connection);
    }

    private FeedbackMode getFeedbackMode() {
        return getOutputDevice();
    }

    /** Requests the state; it is set once the container has switched the table. */
    private void requestState(State state) {
        switchTo(state);
    }

    @Override
    public final ElementType getMeasurementType() {
        return ElementType.SHIFT_TABLE;
    }

    @Override
    public final Class getStateClass() {
        return DirectionStep.class;
    }

    @Override
    public final DeviceCategory getCategory() {
        return InteractionType.TRANSFER_TABLE;
    }

    /**
     * Asks for a switch only when the connection differs from the current lower step and lies in 0
     * to function count minus 1; anything else is ignored.
     */
    public final void selectConnection(int connection) {
        if (connection != getLowerShiftTable().getStep()) {
            int numItems = getConnectionArray().getFunctionCount();
            if (connection >= 0 && connection < numItems) {
                requestState(DirectionStep.activeStep(connection));
            }
        }
    }

    /**
     * Returns null unless the decoder reports isShed, the table has addresses and the state is a
     * DirectionStep.
     */
    public final Address3 toAddress(State state) {
        DecoderType decoder = getDecoder();
        if (!decoder.isShed()) {
            return null;
        }

        Address3 address = getAddresses();
        if (address != null && state instanceof DirectionStep) {
            int baseAddr = address.getNumber();
            int connection = ((DirectionStep)state).getStep();
            if (decoder == DecoderType.RSLX) {
                // connection in the low six bits, both top bits set
                return Address3.create(baseAddr, 0xc0 | (connection & 0x3f), decoder.getDecoderCode(), null);
            }
            if (decoder == DecoderType.MUET) {
                return Address3.create(baseAddr, connection, 8, null);
            }
            FeedbackMode feedback = getFeedbackMode();
            // Each address entry covers address-space connections; Math.max guards against a space
            // of 0. For example, with a space of 2, connection 5 uses entry 2.
            int adjustedConn = connection / Math.max(feedback.getAddressSpace(), 1);
            Address entry = address.get(adjustedConn);
            if (feedback.isPaired()) {
                // Even connections set the red flag, odd ones do not; with a space of 2,
                // connection 4 is entry 2 red and connection 5 is entry 2 not red.
                AccessoryColor value = AccessoryColor.ofRedFlag(connection % 2 == 0);
                if (entry != null) {
                    entry = entry.withState(value);
                } else {
                    // A missing entry is made from the base address plus the entry index, so entry
                    // 2 at base 100 becomes address 102.
                    entry = Address.of(baseAddr + adjustedConn, value);
                }
            } else if (entry == null) {
                entry = Address.of(baseAddr + adjustedConn, AccessoryColor.NONE);
            }
            return Address3.of(entry);
        }
        return null;
    }

    /**
     * Reverses the paired mapping of toAddress: the entry index is doubled and one is added for
     * green. It returns AccessoryState2.NO when there are no addresses, when feedback is not
     * paired or when the address is unknown.
     */
    public final State stateForFeedback(int address, AccessoryColor value, boolean local) {
        Address3 addr = getAddresses();
        if (addr != null && getFeedbackMode().isPaired()) {
            int items = getConnectionArray().getFunctionCount();
            int index = addr.positionOf(address);
            if (index >= 0) {
                index <<= 1;
                if (value.isGreen()) {
                    index++;
                }
                // Clamped to the last connection; for example, position 2 with green gives 5, and
                // with 5 connections this becomes 4.
                return DirectionStep.create(Math.min(index, items - 1), false);
            }
        }
        return AccessoryState2.NO;
    }

    @Override
    public final State getPartAt(int index) {
        return DirectionStep.fromInt(index);
    }

    public final DecoderType getDecoder() {
        return (DecoderType)getProperty(ConfigField.SHIFT_TABLE_DECODER, DecoderType.class);
    }

    public final void setDecoder(DecoderType decoder) {
        setProperty(ConfigField.SHIFT_TABLE_DECODER, decoder);
    }

    public final FunctionArray getConnectionArray() {
        return (FunctionArray)getProperty(ConfigField.SHIFT_TABLE_CONNECTIONS, FunctionArray.class);
    }

    @Override
    public final void setConnections(FunctionArray connections) {
        setProperty(ConfigField.SHIFT_TABLE_CONNECTIONS, connections);
    }

    @Override
    public Limits getUpperBounds() {
        return getUpperShiftTable();
    }

    @Override
    public Limits getLowerBounds() {
        return getLowerShiftTable();
    }

    @Override
    public Connections getConnections() {
        return getConnectionArray();
    }

    @Override
    public TrainOptions getDecoderOptions() {
        return getDecoder();
    }

    @Override
    public State getSecondState() {
        return getUpperShiftTable();
    }

    @Override
    public State getFirstState() {
        return getLowerShiftTable();
    }
}
