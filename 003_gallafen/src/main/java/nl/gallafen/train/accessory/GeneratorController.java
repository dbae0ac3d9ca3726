/*
 * Implements the controller by turning each model command into DCC or Motorola signals. Both
 * encoders push their output into the MessageGenerator's enqueue method, so every command ends up
 * on that generator's queues and is sent by its thread. Speed changes go straight to the
 * generator's refresh lists instead. The start, setRunning and stop calls are passed through to
 * the generator. MFX is handled on the Motorola path, and calls for protocols with no path either
 * do nothing or return false.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.dcc2.EncoderConfig;
import nl.gallafen.train.dcc2.MessageEncoder;
import nl.gallafen.train.motorola.MotorolaEncoder;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderLink;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;

public final class GeneratorController implements Controller {
    private final MessageGenerator generator;
    private final Status state;
    private final MessageEncoder dccSender;
    private final MotorolaEncoder motorolaSender;

    /**
     * Builds its own MessageGenerator around the sink and reports write failures to errorHandler.
     */
    public GeneratorController(SignalSink sink, Status state, EncoderConfig config, IoErrorListener errorHandler) {
        this(new MessageGenerator(sink, errorHandler), state, config);
    }

    public GeneratorController(MessageGenerator generator, Status state, EncoderConfig config) {
        this.generator = generator;
        this.state = state;
        // The method references make each encoder hand finished signals to generator.enqueue,
        // which sorts them by priority.
        this.dccSender = new MessageEncoder(config, generator::enqueue);
        this.motorolaSender = new MotorolaEncoder(generator::enqueue);
    }

    @Override
    public Status getState() {
        return state;
    }

    @Override
    public void start() {
        generator.start();
    }

    @Override
    public void setRunning(boolean running) {
        generator.setRunning(running);
    }

    @Override
    public void stop() {
        generator.stop();
    }

    @Override
    public boolean supportsProtocol(ProtocolType protocol) {
        // MFX is accepted here for locomotives but not by supportsDecoder below.
        return protocol.isDcc() || protocol.isMotorola() || protocol.isMfx();
    }

    @Override
    public boolean supportsDecoder(DecoderProtocol protocol) {
        return protocol.isDcc() || protocol.isMotorola();
    }

    @Override
    public void forwardLocomotive(Decoder decoder) {
        ProtocolType type = decoder.getProtocol().getType();
        if (supportsProtocol(type)) {
            // Walks the decoder's linked list of links and passes each link's value to the
            // generator as a speed, in list order. Unsupported protocols are skipped without any
            // signal.
            for (DecoderLink s = decoder.getFirstLink(); s != null; s = s.getNext()) {
                generator.setSpeed(type, s.getValue());
            }
        }
    }

    @Override
    public void setLocomotiveSpeed(Protocol protocol, int speed) {
        ProtocolType type = protocol.getType();
        if (supportsProtocol(type)) {
            generator.setSpeed(type, speed);
        }
    }

    @Override
    public void setFunctionState(LocoAddress address, int functionState) {
        switch (address.getProtocolType()) {
            case DCC:
                dccSender.sendFunctionState(address, functionState);
                break;
            case MOTOROLA:
            // MFX goes to the Motorola encoder, matching how the generator's setSpeed treats MFX.
            case MFX:
                motorolaSender.sendFunctionState(address, functionState);
                break;
            default:
                break;
        }
    }

    @Override
    public void setFunctionValue(FunctionTarget frame, int index, int value) {
        switch (frame.getProtocol().getType()) {
            case DCC:
                dccSender.sendFunctionValue(frame, index, value);
                break;
            case MOTOROLA:
            case MFX:
                motorolaSender.sendFunctionValue(frame, index, value);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setFunctionTimed(ProtocolType protocol, int address, int function, DataValue value) {
        // Only DCC supports timed functions, and a false return tells the caller that nothing was
        // sent.
        if (protocol.isDcc()) {
            dccSender.sendTimedFunction(address, function, value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setAccessoryState(DecoderProtocol protocol, Address address, boolean on) {
        if (protocol.isDcc()) {
            dccSender.sendAccessoryState(address, on);
            return true;
        } else if (protocol.isMotorola()) {
            motorolaSender.sendAccessoryState(address, on);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setAccessoryPosition(DecoderProtocol protocol, int address, int position) {
        if (protocol.isDcc()) {
            dccSender.sendAccessoryPosition(address, position);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setAccessoryAspect(Accessory accessory, DecoderProtocol protocol, int address, int aspect, DataValue value) {
        if (protocol.isDcc()) {
            // For DCC, the accessory's mode picks the encoding: DEFAULT and ASPECT each have their
            // own send call, and any other mode returns false without sending.
            switch (accessory.getMode()) {
                case DEFAULT:
                    dccSender.sendAccessoryDefault(address, aspect, value);
                    break;
                case ASPECT:
                    dccSender.sendAccessoryAspect(address, aspect, value);
                    break;
                default:
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
