/*
 * Adapts the Motorola track format to the driver interface. Speed, function and accessory commands
 * go to a MotorolaEncoder, which turns them into signals. The encoder hands each signal to the
 * MotorolaGenerator it was built around, which sends it on the generator's own thread. Lifecycle
 * and address clearing go straight to that generator. The driver answers false to every CV write,
 * function check and accessory write check.
 */
package nl.gallafen.train.motorola;

import java.util.function.Consumer;

import nl.gallafen.train.accessory.Driver;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.SlotArray;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.FunctionNode;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * Motorola driver
 */
public final class MotorolaDriver implements Driver {

    /**
     * A single static slot array for the MOTOROLA protocol, shared by every driver instance and
     * returned as is by getSlots.
     */
    private static final SlotArray SLOTS = SlotArray.of(new nl.gallafen.train.control.Protocol[]{nl.gallafen.train.control.Protocol.MOTOROLA});

    private final MotorolaGenerator generator;
    private final MotorolaEncoder encoder;

    /**
     * New driver
     */
    public MotorolaDriver(MotorolaQueue queue, IoErrorListener listener) {
        // The generator is built here from the queue and listener, so each driver owns exactly one
        // generator.
        this(new MotorolaGenerator(queue, listener));
    }

    private MotorolaDriver(MotorolaGenerator generator) {
        this.generator = generator;
        // Every encoded signal lands in the generator's queues. The cast gives the method
        // reference a typed target, because the encoder's constructor takes a raw Consumer.
        this.encoder = new MotorolaEncoder((Consumer<MotorolaSignal>) generator::enqueue);
    }

    @Override
    public SlotArray getSlots() {
        return SLOTS;
    }

    /**
     * Get generator
     *
     * @return MotorolaGenerator
     */
    public MotorolaGenerator getGenerator() {
        return generator;
    }

    @Override
    public void start() {
        generator.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        generator.setEnabled(enabled);
    }

    @Override
    public void stop() {
        generator.stop();
    }

    @Override
    public final boolean accepts(ProtocolType type) {
        // Wider than the DecoderProtocol overload: mfx protocol types are accepted here too, so
        // clearAddress and clearFunctions also act for mfx decoders.
        return type.isMotorola() || type.isMfx();
    }

    @Override
    public final boolean accepts(DecoderProtocol protocol) {
        return protocol.isMotorola();
    }

    @Override
    public boolean canWriteValue(ProtocolType type, int card, int cv, DataValue value) {
        // Always false, so this driver never reports support for CV writes.
        return false;
    }

    @Override
    public boolean setAccessory(DecoderProtocol protocol, Address address, boolean state) {
        // For a non-Motorola protocol nothing is emitted and the call reports false.
        if (!accepts(protocol)) {
            return false;
        }
        encoder.setAccessory(address, state);
        return true;
    }

    @Override
    public boolean canSetFunction(DecoderProtocol protocol, int f, int direction) {
        return false;
    }

    @Override
    public boolean canWriteAccessory(Accessory accessory, DecoderProtocol protocol, int f,
                                     int cv, DataValue value) {
        return false;
    }

    @Override
    public void clearFunctions(Decoder decoder) {
        if (accepts(decoder.getProtocol().getType())) {
            // Walks the decoder's linked function nodes and clears the generator's pending
            // messages and refresh slots keyed by each node's number.
            for (FunctionNode node = decoder.functions(); node != null; node = node.next()) {
                generator.clearAddress(node.getNumber());
            }
        }
    }

    @Override
    public void clearAddress(Protocol protocol, int address) {
        if (accepts(protocol.getType())) {
            // Drops both queued messages and refresh slots for the address, so it is no longer
            // repeated.
            generator.clearAddress(address);
        }
    }

    @Override
    public void setSpeed(LocoAddress address, int target) {
        encoder.setSpeed(address, target);
    }

    @Override
    public void setFunctions(Frame2 frame, int addressBits, int base) {
        // addressBits becomes the encoder's address number and base its function offset.
        encoder.setFunctions(frame, addressBits, base);
    }

}
