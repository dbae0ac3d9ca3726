/*
 * Base interface that reports every control feature as supported, fixes power and direction
 * grouping to NORMAL, and clamps values to 8. The limit is 8 for the SELECTRIX protocol and 2 for
 * any other.
 */
package nl.gallafen.train.bus;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;

public abstract class AbstractDecoderInfo extends AbstractInterface {
    
    public static final int LEGACY_BASE_ADDRESS = 104;
    
    public static final int EXTENDED_BASE_ADDRESS = 112;
    
    protected AbstractDecoderInfo(CommandStationContext device) {
        super(device);
    }
    
    @Override
    public boolean isSupported(ControlType feature) {
        return true;
    }
    
    @Override
    public int getLimit(DecoderConfig config) {
        // Compared with the single protocol constant, so any other protocol gets 2.
        return config.getProtocol() == nl.gallafen.train.control.protocol.ProtocolType.SELECTRIX ? 8 : 2;
    }
    
    @Override
    public int clampValue(DecoderConfig config, int value) {
        return 8;
    }
    
    @Override
    public final Grouping getPowerMode() {
        return Grouping.NORMAL;
    }
    
    @Override
    public final Grouping getDirectionMode() {
        return Grouping.NORMAL;
    }
}
