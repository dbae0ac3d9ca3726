/*
 * Adapts LocController to DCC by pairing an encoder, which builds DCC packets from speed,
 * function, CV and accessory requests, with a generator thread that queues and transmits them.
 * Every packet the encoder builds goes straight into the generator's enqueue, so the generator's
 * queues are the only state the two share. The boolean methods check the protocol or accessory
 * first and return false when nothing was queued. start must be called before anything is
 * transmitted.
 */
package nl.gallafen.train.dcc;

import java.util.function.Consumer;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.LocController;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * DCC {@code LocController} which uses a background thread for sending
 * messages.
 */
public final class DccController implements LocController
{
    /**
     * Protocol set is fixed, so every instance reports only DCC and one shared set serves them
     * all.
     */
    private static final ProtocolSet PROTOCOLS = ProtocolSet.of(new Protocol[]{Protocol.DCC});
    private final DccGeneratorThread generator;
    private final DccUpdateEncoder encoder;
    
    public DccController(Interface trans, EncoderSettings settings, IoErrorCallback handler)
    {
        this(new DccGeneratorThread(trans, handler), settings);
    }
    
    private DccController(DccGeneratorThread gen, EncoderSettings settings)
    {
        generator = gen;
        // The cast gives the method reference a DccPacket parameter, so it binds to
        // enqueue(DccPacket) rather than the Packet2 overload and fits the encoder's untyped
        // Consumer.
        encoder = new DccUpdateEncoder(settings, (Consumer<DccPacket>) gen::enqueue);
    }

    @Override
    public ProtocolSet getProtocols()
    {
        return PROTOCOLS;
    }

    @Override
    public void start()
    {
        // The underlying thread can be started only once, so a second call, even after stop,
        // throws IllegalThreadStateException.
        generator.start();
    }

    @Override
    public void setRunning(boolean activate)
    {
        // While false, the generator still accepts packets but sends nothing, sleeping in 6 ms
        // steps.
        generator.setRunning(activate);
    }
    
    @Override
    public void stop()
    {
        generator.stop();
    }

    @Override
    public final boolean isLocoUsable(ProtocolType p)
    {
        return p.isDcc();
    }
    
    @Override
    public final boolean isAccessoryUsable(Accessory a)
    {
        return a.isDcc();
    }
    
    @Override
    public void sendLocoState(Locomotive loc)
    {
        ProtocolType protocol = loc.getProfile2().getProtocol();
        if (isLocoUsable(protocol)) {
            // Walks the route list until a null next node and purges each address from the
            // generator's priority, repeat and buffer queues. No new packet is queued, and non-DCC
            // locomotives are ignored.
            for(AddressList node = loc.getRoute(); node != null; node = node.getNext())
                generator.removeAddress(node.getAddress());
        }
    }

    @Override
    public void setSpeed(DecoderConfig config, int address)
    {
        // Same purge for one address; the speed, function and refresh queues keep their entries.
        if (isLocoUsable(config.getProtocol()))
            generator.removeAddress(address);
    }

    @Override
    public void sendSpeed(LocSpeedInfo info, int speed)
    {
        // Neither this method nor sendFunctionGroup checks the protocol; the encoder picks the
        // layout from the speed-step count.
        encoder.encodeSpeed(info, speed);
    }
    
    @Override
    public void sendFunctionGroup(SpeedStepInfo info, int address,  int groupBase)
    {
        encoder.encodeFunctions(info, address, groupBase);
    }

    @Override
    public boolean writeCv(ProtocolType config, int address, int index, CvAction action)
    {
        if (!isLocoUsable(config))
            return false;
        
        // address translation currently done in message constructors
        encoder.encodeCv(address, index, action);
        return true;
    }
    
    @Override
    public boolean sendState(Accessory config, Address address, boolean on)
    {
        // Accessory requests here and below are refused with false unless the accessory reports
        // DCC.
        if (!isAccessoryUsable(config))
            return false;
        encoder.encodeState(address, on);
        return true;
    }
    
    @Override
    public boolean sendAspect(Accessory config, int address, int aspect)
    {
        if (!isAccessoryUsable(config))
            return false;
        encoder.encodeAspect(address, aspect);
        return true;
    }

    @Override
    public boolean writeCvMode(TrackElement e, Accessory config, int address, int index, CvAction action)
    {
        if (!isAccessoryUsable(config))
            return false;
        // address translation currently done in message constructors
        switch (e.getOutputDevice()) {
            case DEFAULT: encoder.encodeCvDefault(address, index, action); break;
            case ASPECT:  encoder.encodeCvAlternate(address, index, action); break;
            // Any other output device sends nothing and reports false.
            default: return false;
        }
        return true;
    }
}
