/*
 * Adapts the locomotive-controller interface to the Motorola protocol by passing commands to two
 * helpers. A packet generator, built from the sink and error callback, owns the start, run and
 * stop lifecycle and per-address speed updates. An encoder turns speed, function and accessory
 * commands into packets and hands them to the generator's enqueue method. Loco state, decoder
 * speed and accessory state are sent only for Motorola protocols or accessories, while CV writes
 * and signal aspects return false without sending anything.
 */
package nl.gallafen.train.motorola;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.LocController;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * Implementation of the {@link LocController} interface for Motorola devices.
 */
public final class MotorolaController implements LocController {

    /**
     * One static set shared by every instance, naming Motorola as the only protocol.
     */
    private static final ProtocolSet protocols = ProtocolSet.of(Protocol.MOTOROLA);

    private final MotorolaPacketGenerator generator;
    private final MotorolaEncoder encoder;

    public MotorolaController(MotorolaSink sink, IoErrorCallback errorHandler) {
        this(new MotorolaPacketGenerator(sink, errorHandler));
    }

    private MotorolaController(MotorolaPacketGenerator generator) {
        this.generator = generator;
        // Encoded packets go into the generator's queue, so both the encoder and the generator
        // feed the same sink.
        this.encoder = new MotorolaEncoder(generator::enqueue);
    }

    @Override
    public ProtocolSet getProtocols() {
        return protocols;
    }

    public MotorolaPacketGenerator getGenerator() {
        return generator;
    }

    @Override
    public void start() {
        generator.start();
    }

    @Override
    public void setRunning(boolean run) {
        generator.setRunning(run);
    }

    @Override
    public void stop() {
        generator.stop();
    }

    @Override
    public final boolean isLocoUsable(ProtocolType protocol) {
        // Both current and legacy Motorola loco protocols are accepted.
        return protocol.isMotorola() || protocol.isLegacyMotorola();
    }

    @Override
    public final boolean isAccessoryUsable(Accessory accessory) {
        return accessory.isMotorola();
    }

    @Override
    public void sendLocoState(Locomotive loc) {
        final ProtocolType protocol = loc.getProfile2().getProtocol();
        if (isLocoUsable(protocol)) {
            // Walks the linked route nodes and updates speed for each node's address; a null route
            // sends nothing.
            for (var node = loc.getRoute(); node != null; node = node.getNext()) {
                generator.setSpeed(node.getAddress());
            }
        }
    }

    @Override
    public void setSpeed(DecoderConfig config, int speed) {
        if (isLocoUsable(config.getProtocol())) {
            generator.setSpeed(speed);
        }
    }

    @Override
    public void sendSpeed(LocSpeedInfo info, int speed) {
        // Goes straight to the encoder, without the protocol check that setSpeed applies.
        encoder.sendSpeed(info, speed);
    }

    @Override
    public void sendFunctionGroup(SpeedStepInfo info, int address, int function) {
        encoder.sendFunction(info, address, function);
    }

    @Override
    public boolean writeCv(ProtocolType protocol, int cv, int info, CvAction action) {
        // CV programming is not handled here, so this returns false without sending.
        return false;
    }

    @Override
    public boolean sendState(Accessory accessory, Address address, boolean value) {
        if (isAccessoryUsable(accessory)) {
            encoder.sendAccessory(address, value);
            return true;
        }
        // Non-Motorola accessories produce no packet.
        return false;
    }

    @Override
    public boolean sendAspect(Accessory accessory, int group, int value) {
        return false;
    }

    @Override
    public boolean writeCvMode(TrackElement element, Accessory accessory, int cv, int info, CvAction action) {
        return false;
    }
}
