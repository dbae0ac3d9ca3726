package nl.gallafen.train.a.slx;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.extslx.FeedbackSettings;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.control.selectrix.SelectrixSerial;

public final class MutController extends SelectrixSerial implements
		FeedbackSettings {

	/**
	 * Extra channels flag, selects the size of the first bus
	 */
	private volatile boolean extraChannels = true;
	
	/**
	 * First SLX channel
	 */
	private volatile int firstChannel = 0;
	
	/**
	 * Second SLX channel
	 */
	private volatile int secondChannel = 0;

	public MutController(ControlHandler controls) {
		super(controls, PortSettings.of(BaudRate.BAUD_19200, FlowControl.RTS_CTS),
				PortSetting.PORT, PortSetting.BAUDRATE);
	}

	public InterfaceType getInterfaceType() {
		return InterfaceType.MUET;
	}

	/**
	 * The bus count covers the higher of the two channels, e.g. channels 0 and 3 give 4 buses.
	 */
	protected SlxFeedback createFeedback(Connection connection) {
		int bus1 = getFirstAddress();
		int bus2 = getSecondAddress();

		// Enough busses to cover both channels
		int busCount = Math.max(bus1, bus2) + 1;
		
		int busSizes[] = new int[busCount];
		
		// The size of the first bus depends on the extra channels flag
		busSizes[0] = isExtraChannels() ? 112 : 104;
		
		// The other busses have the largest size
		for (int n = 1; n < busCount; n ++) {
			busSizes[n] = 112;
		}
		
		// Must match the formula in SlxFeedback, e.g. 104 gives (104-1)*8 = 824.
		int footerSize = (busSizes[0] - 1) * 8;
		
		return new SlxFeedback(getLayout(), getContext(), connection, footerSize, bus1, bus2, busSizes);
	}

	public boolean isExtraChannels() {
		return extraChannels;
	}

	public void setExtraChannels(boolean extraChannels) {
		this.extraChannels = extraChannels;		
	}

	public int getFirstAddress() {
		return firstChannel;
	}

	public void setFirstAddress(int address) {
		this.firstChannel = address;
	}

	public int getSecondAddress() {
		return secondChannel;
	}

	public void setSecondAddress(int address) {
		this.secondChannel = address;
	}
	
	@Override
	protected Request createRequest(Connection connection) {
		// The feedback also serves as the request protocol
		return createFeedback(connection);
	}

}
