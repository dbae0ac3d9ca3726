/*
 * Describes an Art-Net device to the controller. It fixes the maximum packet size and offers
 * DMX512 as the only protocol for every element type. It declines every control type in supports
 * and builds an ArtNetInterface as the model listener for a given device I/O.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Feedback;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.accessory.dinamo.InterfaceDefinition;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ProductModel;
import nl.gallafen.util.ImmutableList;

/**
 * Abstraction of an Art-Net device.
 */
public final class ArtNetNode extends InterfaceDefinition {
    /**
     * 6454 is the UDP port assigned to Art-Net.
     */
    public static final int PORT = 6454;
    public static final int PACKET_SIZE = 2048;

    private static final ImmutableList SUPPORTED_PROTOCOLS = ImmutableList.singleton(ProductModel.DMX512);

    public ArtNetNode(ControllerContext ractor) {
        super(ractor, 0);
    }

    @Override
    public int getMaxPacketSize() {
        return PACKET_SIZE;
    }
    
    @Override
    public Feedback createFeedback(ControlType queued) {
        // Yields null for control types that are not about accessories, as
        // ArtNetAccessoryFeedback.create decides.
        return ArtNetAccessoryFeedback.create(queued, this);
    }

    @Override
    public final ImmutableList getProtocols(ElementType type) {
        return SUPPORTED_PROTOCOLS;
    }

    @Override
    public final Schema getSchema() {
        return Schema.DEVICE_PORTS;
    }
    
    @Override
    public boolean supports(ControlType message) {
        return false;
    }

    public ArtNetInterface createInterface(DeviceIo io) {
        return new ArtNetInterface(io, this);
    }

    @Override
    public ModelListener createListener(DeviceIo io) {
        // The listener is the session itself, so model changes reach ArtNetInterface directly.
        return createInterface(io);
    }
}
