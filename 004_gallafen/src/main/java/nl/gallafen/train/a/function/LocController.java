/*
 * Configures and creates the loop task for a Selectrix-based interface that reports itself as FCC.
 * The constructor fixes the port at 230400 baud without flow control. The volatile settings can be
 * changed from any thread, and each createTask call passes their current values to a new
 * LocEventTask. A setting changed later only reaches the next task that is created.
 */
package nl.gallafen.train.a.function;

import java.util.Collection;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.control.selectrix.SelectrixLocController;

public class LocController extends SelectrixLocController {

	/**
	 * Default for speedLimit, which the task receives as its event interval; 0x4B = 75 gives a
	 * poll delay of 5000 / (75 + 25) = 50.
	 */
	public static final int DEFAULT_SPEED = 0x4B;
	
	private volatile int speedLimit = DEFAULT_SPEED;
	private volatile int speedOffset = 0;
	private volatile int functionMode = 0;
	private volatile int maxFunction = 0x80;
	private volatile ImmutableSet portAddresses;
	
	public LocController(ControlHandler model) {
		super(model, PortSettings.of(BaudRate.BAUD_230400, FlowControl.NONE),
				PortSetting.PORT, PortSetting.BAUDRATE);
		this.portAddresses = ImmutableSet.empty();
	}

	/**
	 * Arguments go by position: speed limit, speed offset, function mode, max function and port
	 * addresses fill the task's event interval, accessory bus, feedback bus, speed steps and
	 * required protocols, in that order.
	 */
	protected LocEventTask createLoop(Connection connection) {
		return new LocEventTask(getLayout(), getContext(), connection,
			getSpeedLimit(), getSpeedOffset(), getFunctionMode(), getMaxFunction(),			
			getPortAddresses());
	}
		
	@Override
	public int functionCount(DecoderSpec decoder) {
		// Caps the count at 17, whatever the base class reports for the decoder.
		return Math.min(super.functionCount(decoder), 17);
	}

	public InterfaceType getInterfaceType() {		
		return InterfaceType.FCC;
	}

	public int getSpeedLimit() {
		return speedLimit;
	}

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public int getSpeedOffset() {
		return speedOffset;
	}

	public void setSpeedOffset(int speedOffset) {
		this.speedOffset = speedOffset;
	}

	public int getFunctionMode() {
		return functionMode;
	}

	public void setFunctionMode(int functionMode) {
		this.functionMode = functionMode;
	}

	public int getMaxFunction() {
		return maxFunction;
	}

	public void setMaxFunction(int maxFunction) {
		this.maxFunction = maxFunction;
	}
	
	public ImmutableSet getPortAddresses() {
		return portAddresses;
	}

	public void setPortAddresses(Collection portAddresses) {
		this.portAddresses = ImmutableSet.copyOf(portAddresses);
	}
	
	@Override
	protected Request createTask(Connection connection2) {
		return this.createLoop(connection2);
	}
}
