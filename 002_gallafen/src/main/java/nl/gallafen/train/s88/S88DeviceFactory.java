/*
 * Factory for S88 feedback-bus devices, handling feedback control types with 16-wide grouping; it
 * creates one device per connection and tells it whether to run simulated.
 */
package nl.gallafen.train.s88;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.util.Grouping;

public final class S88DeviceFactory extends AbstractInterface implements Simulatable {
	private final boolean simulated;
	
	public S88DeviceFactory(CommandStationContext context, boolean simulated) {
		super(context);
		this.simulated = simulated;
	}
	
	@Override
	public boolean isSimulated() {
		return simulated;
	}
	
    @Override
    public DecoderMode getCategory() {
        return DecoderMode.FEEDBACK;
    }
    
    @Override
    public final boolean isSupported(ControlType controlType) {
        return controlType.isFeedbacks();
    }
    
    @Override
    public final Grouping getDirectionMode() {
        return Grouping.BY_16;
    }
    
    /**
     * Passes itself so the device can read the simulated flag and skip its watchdog.
     */
    @Override
    public ControllerListener createState(Connection connection) {
        return new S88Device(connection, this);
    }
}
