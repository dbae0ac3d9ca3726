/*
 * Runs an NCE feedback bus for the base controller through one NceSession. The session reports
 * incoming messages to dispatchEvent, which finds the BusGroup for the message's bus number and
 * fires the event on it. Module status is fetched with session.poll, and accessory states go out
 * with session.send. setFeedback switches automatic reporting on or off for every bus. disable
 * makes sure super.disable() runs even when switching feedback off fails.
 */
package nl.gallafen.train.nce.bus;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.selectrix.AbstractController;
import nl.gallafen.train.control.feedback.BusGroup;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.StartupOption;

public final class NceBusHandler extends AbstractController {
	private static final Logger LOG = Logger.getLogger(NceBusHandler.class.getName());
	private static final int ACK_ID = 0x6D;
	private final NceSession session;
	/**
	 * A negative value means no first or last bus is set, and the matching group getter then
	 * returns null.
	 */
	private final int firstBus, lastBus;
	
	protected NceBusHandler(final Connection connection, final BusSettings settings, int oldest, int youngest, 
			final int... intervals) {
		super(settings, oldest, youngest, intervals);
		firstBus = settings.getFirstBus();
		lastBus = settings.getLastBus();
		
		// Built after the bus fields are set. The callback casts each message to NceMessage before
		// dispatching it.
		session = new NceSession(connection, settings.getBusConfig(), (msg) -> dispatchEvent((NceMessage) msg), getBusCount());
	}

	@Override protected final BusGroup firstBusGroup() {
		return(firstBus < 0 ? null: getBusGroup(firstBus));
	}
	
	@Override protected final BusGroup lastBusGroup() {
		return(lastBus < 0 ? null: getBusGroup(lastBus));
	}

	@Override protected void start() { session.open(); }

	@Override protected void initialize() {
		if(hasOption(StartupOption.INIT_ACCESSORIES)) applyAccessoryStates(getAccessoryStates());
		else resetAccessoryStates();
	}

	@Override protected void enable() { setFeedback(true); }
	
	private int readBusStatus(final int bus) {
		final NceMessage request = NceMessage.of(0, new int[] {0x72, 0x09, bus});
		final NceMessage feedback = session.request(request);
		
		// Returns -1 unless the reply has at least four bytes and echoes 0x09 at index 2. For
		// example, a reply of [a, b, 0x09, 0x3C] yields 0x3C.
		return(feedback != null && feedback.size() >= 4
				&& feedback.byteAt(2) == 0x09 ? feedback.byteAt(3): -1);
	}

	@Override protected void disable() {
		try { setFeedback(false); }
		catch(final Exception x) {
			//	The session may pass on an undeclared IOException.
			if(!(x instanceof IOException)) throw x;
			LOG.warning("Could not disable automatic feedback");
		} finally { super.disable(); }
	}
	
	@Override protected void stop() { session.close(); }

	@Override protected final boolean accepts(final Item item) { return(false); }
	
	@Override protected void requestStatus(final BusGroup bus, final int module) {
		NceMessage status = session.poll(bus.getBus(), module);
		// A null reply from the poll dispatches nothing.
		if(status != null) dispatchEvent(status);
	}
	
	@Override protected boolean handleCommand(final BusGroup group, final int command, final int value) {
		switch(command) {
			// Both codes acknowledge the value. Returning true marks the command as handled, and
			// any other code reports false.
			case 0x7F:
			case ACK_ID:
				acknowledge(value);
				return(true);
			
			default: return(false);
		}
	}
	
	@Override protected boolean setState(final BusGroup bus, final int module, final int on) {
		session.send(bus.getBus(), module, on);
		// Returns true whatever the send does.
		return(true);
	}
	
	protected void setFeedback(final boolean active) {
		// The global switch frames the per-bus loop: it is sent before the loop when turning off
		// and after it when turning on.
		if(!active) session.send(0, 0x71, 0);
		
		final int command = active ? 0x04: 0x05;
		for(int b = getBusCount() - 1; b >= 0; b--) {
			// The module count is capped at 0x6f, so a bus with 150 modules sends a size of 111.
			final int size = Math.min(getBusGroup(b).getModuleCount(), 0x6f);
			session.send(NceMessage.of(b, 0x71, command, 0, size));
		}
		if(active) session.send(0, 0x71, active ? 0x01: 0x00);
	}

	private void dispatchEvent(final NceMessage event) {
		final BusGroup bus = getBusGroup(event.getBus());
		// Events for bus numbers without a group are only logged.
		if(bus != null) {
			fireEvent(bus, event.getCommand(), event.getData());
			if(LOG.isLoggable(Level.FINER)) LOG.finer("Event: "  + event);
		} else if(LOG.isLoggable(Level.FINE)) LOG.finer("Event on unused bus: "  + event);
	}
}
