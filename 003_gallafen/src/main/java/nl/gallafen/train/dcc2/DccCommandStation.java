/*
 * Implements the DCC command station by turning locomotive, decoder and accessory requests into
 * packets through MessageEncoder. The encoder hands each packet to a DccGenerator, which queues
 * and transmits them on its own thread. start launches that thread, setRunning gates whether it
 * actually sends, and stop interrupts it. Methods that report a boolean return false and encode
 * nothing when the protocol is not DCC.
 */
package nl.gallafen.train.dcc2;

import nl.gallafen.train.accessory.CommandStation;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderLink;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;

public final class DccCommandStation implements CommandStation {
    private static final ProtocolSet SUPPORTED_PROTOCOLS = ProtocolSet.of(nl.gallafen.train.control.Protocol.DCC);
    
    private final DccGenerator generator;
    private final MessageEncoder messageEncoder;

    public DccCommandStation(PacketWriter writer, EncoderConfig config, IoErrorListener errorCallback) {
        this(new DccGenerator(writer, errorCallback), config);
    }

    private DccCommandStation(DccGenerator generator, EncoderConfig config) {
        this.generator = generator;
        // Wiring the encoder to generator::enqueue routes every encoded packet straight into the
        // generator's priority queues.
        this.messageEncoder = new MessageEncoder(config, generator::enqueue);
    }
    
    @Override
    public ProtocolSet getProtocols() {
        return SUPPORTED_PROTOCOLS;
    }

    @Override
    public void start() {
        generator.start();
    }

    @Override
    public void setRunning(boolean enabled) {
        // The flag only gates sending; packets keep queueing while it is false.
        generator.setRunning(enabled);
    }

    @Override
    public void stop() {
        generator.stop();
    }

    @Override
    public final boolean supports(ProtocolType protocolType) {
        // Both supports overloads delegate to isDcc, matching the single DCC entry in
        // SUPPORTED_PROTOCOLS.
        return protocolType.isDcc();
    }
    
    @Override
    public final boolean supports(DecoderProtocol decoderProtocol) {
        return decoderProtocol.isDcc();
    }

    @Override
    public void releaseDecoder(Decoder decoder) {
        if (supports(decoder.getProtocol().getType())) {
            // Walks the decoder's linked chain of links and drops each address from the
            // generator's queues; a non-DCC decoder is left untouched.
            for (DecoderLink link = decoder.getLinkHead(); link != null; link = link.getNext()) {
                generator.removeAddress(link.getAddress());
            }
        }
    }

    @Override
    public void releaseAddress(Protocol protocol, int address) {
        if (supports(protocol.getType())) {
            generator.removeAddress(address);
        }
    }

    // Locomotive

    @Override
    public void setSpeed(LocoAddress loco, int speed) {
        // Speed and function calls have no protocol check and always go to the encoder.
        messageEncoder.encodeSpeed(loco, speed);
    }

    @Override
    public void setFunctions(Frame2 frame, int address, int start) {
        messageEncoder.encodeFrame(frame, address, start);
    }
    
    // Decoders

    @Override
    public boolean writeCv(ProtocolType protocolType, int address, int cv, CvAction value) {
        // Returning false tells the caller the protocol is not handled here.
        if (!supports(protocolType)) {
            return false;
        }
        messageEncoder.encodeCv(address, cv, value);
        return true;
    }

    // Accessories

    @Override
    public boolean setAccessory(DecoderProtocol decoderProtocol, Address address, boolean on) {
        if (!supports(decoderProtocol)) {
            return false;
        }
        messageEncoder.encodeAccessory(address, on);
        return true;
    }

    @Override
    public boolean setAccessoryOutput(DecoderProtocol decoderProtocol, int address, int output) {
        if (!supports(decoderProtocol)) {
            return false;
        }
        messageEncoder.encodeAccessoryOutput(address, output);
        return true;
    }

    @Override
    public boolean writeAccessoryCv(Accessory accessory, DecoderProtocol decoderProtocol, int address, int cv, CvAction value) {
        if (!supports(decoderProtocol)) {
            return false;
        }
        // The accessory model picks the CV packet form: DEFAULT uses the long write packet and
        // ASPECT the plain write packet. Any other model returns false with nothing sent.
        switch (accessory.getModel()) {
            case DEFAULT:
                messageEncoder.encodeAccessoryCv(address, cv, value);
                break;
            case ASPECT:
                messageEncoder.encodeAspectCv(address, cv, value);
                break;
            default:
                return false;
        }
        return true;
    }
}
