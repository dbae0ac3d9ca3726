package nl.gallafen.train.control.sx22;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.bus.AbstractAccessoryController;
import nl.gallafen.train.bus.SxBus;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Locomotive;

/**
 * <p>
 * Base class for SX2 accessory state interfaces.
 * </p>
 * 
 */
public class AbstractSx2 extends AbstractAccessoryController {
	private static final Logger LOG = Logger.getLogger(AbstractSx2.class.getName());

	/** Address used for automatic feedback. */
	private static final int FEEDBACK_ADDRESS = 126;

	private final int firstPort;

	private final int lastPort;

	/** SX2 event manager. */
	private final Sx2Feedback feedback;

	/** Automatic feedback flag. */
	private volatile boolean automaticFeedback;

	/**
	 * Create SX2 interface.
	 * 
	 * @param channel Connection
	 * @param owner Owner
	 * @param firstPort First port
	 * @param lastPort Last port
	 */
	protected AbstractSx2(Connection channel, Sx2Factory owner, final int firstPort, final int lastPort,
			final int... types) {
		super(owner, firstPort, lastPort, types);
		// The port fields come from the owner. The firstPort and lastPort arguments go only to the
		// superclass.
		this.firstPort = owner.getFirstPort();
		this.lastPort = owner.getLastPort();
		this.feedback = new Sx2Feedback(channel, owner.getOwner(),
				m -> handleEvent((BusMessage) m), getBusCount());
	}

	@Override
	protected final SxBus getTargetBus() {
		// Reads use the bus of the first port, and writes use the bus of the last port.
		return getBus(firstPort);
	}

	@Override
	protected final SxBus getWriteBus() {
		return getBus(lastPort);
	}
	
	@Override
	protected void loadAccessories() {
		feedback.connect();
	}
	
	@Override
	protected void initAccessories2() {
		if (supportsStartup(InterfaceStartup.INIT_ACCESSORIES)) {
			// With INIT_ACCESSORIES the stored accessory states are written out. Otherwise the
			// accessories are reset.
			initAccessories();
		}else {
			pollAccessories();
		}
	}

	@Override
	protected void onStartupDone() {
		setFeedbackMode(true);
	}

	@Override
	protected void onDispose() {
		// Only I/O failures are swallowed here. super.beforeDisconnect runs in every case.
		try {
			setFeedbackMode(false);
		} catch (Exception e) {
			// Only I/O errors are reported, anything else is passed on
			if (!(e instanceof IOException)) {
				throw e;
			}
			LOG.warning("Could not disable automatic feedback");
		} finally {
			super.onDispose();
		}
	}

	@Override
	protected final void onInit() {
		feedback.disconnect();
	}
	
	/**
	 * @return Is automatic feedback enabled?
	 */
	private boolean isAutomaticFeedback() {
		// The flag is volatile, so a change made by setFeedbackMode is seen by threads calling
		// canWrite.
		return automaticFeedback;
	}

	/**
	 * Set automatic feedback state.
	 * @param on Automatic feedback
	 */
	protected final void setAutomaticFeedback(boolean on) {
		this.automaticFeedback = on;
	}

	@Override
	protected final void applyValue(SxBus bus, int address4) {
		final BusMessage message = feedback.read(bus.getBusNumber(), address4);
		if (message != null) {
			handleEvent(message);
		}
	}
	
	@Override
	protected final boolean canWrite(SxBus bus, int address4, int state) {
		// With automatic feedback, the write is sent as a request. A missing response reports
		// failure. Without it, the write is not confirmed and always reports true.
		if (isAutomaticFeedback()) {
			// Trigger response
			BusMessage response = feedback.request(bus.getBusNumber(), address4, state);
			return response != null;
		} else {
			// Change bus
			feedback.write(bus.getBusNumber(), address4, state);
			return true;
		}
	}
	
	protected final void writeAccessoryAddress(SxBus bus, int port, int state) {
		// The device is written first, then the local bus state. A failing write leaves the bus
		// state unchanged.
		feedback.write(bus.getBusNumber(), port, state);
		bus.writeState(port, state);
	}
	
	protected void setFeedbackMode(boolean on) {
		final int state = on ? 160 : 80;
		writeAccessoryAddress(getMainBus(), FEEDBACK_ADDRESS, state);
		// The flag changes only after the write succeeded, so a failing write keeps the old mode.
		setAutomaticFeedback(on);
	}
	
	/**
	 * Handle device event.
	 * @param event Device event
	 */
	protected final void handleEvent(BusMessage event) {
		SxBus bus = getBus(event.getBus());
		// Events for bus numbers without a bus are dropped.
		if (bus != null) {
			onChannelChanged(bus, event.getAddress(), event.getValue());
			if (LOG.isLoggable(Level.FINER)) {
				LOG.finer("Event: " + event);
			}
		}
	}

	@Override
	protected final boolean supportsVehicle(Locomotive loco) {
		return false;
	}
}
