/*
 * A network command interface with two possible receivers for commands: an active session made by
 * the protocol from the channel's setting, and a paced ControlBase station from createHelper that
 * serves while no session is open. send passes each command to whichever of the two exists, and to
 * the queued base class before connect. Traffic in either direction is wrapped in timed frames
 * only while message logging is on, then passed through a MessageLogger to the track listener or
 * to this interface's own queue. Losing the session restarts the paced station, whether by
 * disconnect, by an I/O error or by a failed open. I/O errors choose between a forced and an
 * orderly close.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.time.LocalTime;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.io.ChecksumException;
import nl.gallafen.io.StreamException;
import nl.gallafen.train.control4.TrackEventListener;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.model.StateFlags;

public final class NetworkConnection extends AbstractQueuedInterface implements ConnectionEndpoint, SerialController {

	private static final Logger logger = Logger.getLogger(NetworkConnection.class.getName());

	/**
	 * Logs timed frames and forwards them to dispatch; its logging follows the LOG_MESSAGES
	 * setting.
	 */
	private final MessageLogger eventDispatcher;
	private volatile Transport channel;
	/**
	 * Null until connect; replaced by configure and connect, and stopped while a session is
	 * active.
	 */
	private volatile ControlBase pacedStation;
	/**
	 * Guarded by this object's lock, and read through createContext and currentSession.
	 */
	private ControllerListener activeSession;

	public NetworkConnection( String name, String address, ControllerType interfaceType, boolean connect ) {
		super(name, address, interfaceType, connect);
		eventDispatcher = new MessageLogger(this, this::dispatch);
		initialize(interfaceType);
	}

	@Override
	protected void initialize( ControllerType controllerType ) {
		// Each controller type gets a new Transport, set before the base class initializes.
		channel = new Transport(controllerType);
		super.initialize(controllerType);
	}

	@Override
	protected void configure( ControllerType difference ) {
		// Only an interface that already has a paced station gets a new one from the new protocol,
		// and the old one is stopped first.
		super.configure(difference);
		ControlBase helper = this.pacedStation;
		if (helper != null) {
			helper.onStop();
			pacedStation = getProtocol().createHelper();
			pacedStation.onStart();
		}
	}

	@Override
	protected void handleEvent( ControlAttribute setting, Object value ) {
		if (setting == ControlAttribute.LOG_MESSAGES) {
			// The dispatcher's logging is updated before the setting passes on to the base class.
			eventDispatcher.setLogging(isLogMessages());
		}
		super.handleEvent(setting, value);
	}

	@Override
	public void receiveBytes( byte[] data, int offset, int length ) {
		if (isLogMessages()) {
			// Raw bytes are wrapped by the context's message factory; nothing is built while
			// logging is off.
			ByteData message = getContext().getMessageFactory().create(data, offset, length);
			eventDispatcher.enqueue(TimedFrame.receive(message));
		}
	}

	@Override
	public void sendBytes( byte[] data, int offset, int length ) {
		if (isLogMessages()) {
			ByteData message = getContext().getMessageFactory().create(data, offset, length);
			eventDispatcher.enqueue(TimedFrame.send(message));
		}
	}

	@Override
	public final void receive( ByteData message ) {
		if (isLogMessages()) {
			TimedFrame packet = TimedFrame.receive(message);
			eventDispatcher.enqueue(packet);
		}
	}

	@Override
	public final void receive( Collection messages ) {
		if (isLogMessages()) {
			// One timestamp serves the whole batch, so all its frames show the same time; each
			// element must be a ByteData.
			LocalTime now = LocalTime.now();
			messages.forEach((Consumer<ByteData>) datagram -> eventDispatcher.enqueue(TimedFrame.receiveAt(now, datagram)));
		}
	}

	@Override
	public final void send( ByteData message ) {
		if (isLogMessages()) {
			TimedFrame packet = TimedFrame.send(message);
			eventDispatcher.enqueue(packet);
		}
	}

	@Override
	public final void send( Collection messages ) {
		if (isLogMessages()) {
			LocalTime now = LocalTime.now();
			messages.forEach((Consumer<ByteData>) datagram -> eventDispatcher.enqueue(TimedFrame.sendAt(now, datagram)));
		}
	}

	private void dispatch( TimedFrame todo ) {
		TrackEventListener listener = getListener();
		// Frames go to the track listener when one is set, and otherwise onto this interface's own
		// queue.
		if (listener != null) {
			listener.notifyLinked(this, todo);
		} else {
			enqueue(todo);
		}
	}

	@Override
	protected final synchronized ControllerListener createContext() {
		// Prefers the session; before connect, both may be null.
		return activeSession != null ? activeSession : pacedStation;
	}

	private synchronized ControllerListener currentSession() {
		return activeSession;
	}

	/**
	 * Commands go to the open session, or to the paced station while there is none; before the
	 * interface connects, the station of the base interface carries them out.
	 */
	@Override
	public void send( ControllerCommand command ) {
		// Read once under the lock, so a session change during the dispatch does not switch the
		// target midway.
		ControllerListener session = createContext();
		if (session != null) {
			command.dispatch(session);
		} else {
			super.send(command);
		}
	}

	private void setActiveSession( ControllerListener impl ) {
		boolean notify = false;
		// The field is set under the lock, but listeners are notified outside it. Only a real
		// change notifies: CONNECT for a new session, OFFLINE for null.
		synchronized (this) {
			if (activeSession != impl) {
				activeSession = impl;
				notify = true;
			}
		}
		if (notify) {
			boolean connected = impl != null;
			ControlAction tool = connected ? ControlAction.CONNECT : ControlAction.OFFLINE;
			TrackEventListener listener = getListener();
			if (listener != null) {
				listener.notifyAdded(this, tool);
			} else {
				updateState(tool);
			}
		}
		// Without an active session the paced station takes over
		if (impl == null) {
			// This also runs when the session was already null, so every shutdown restarts the
			// paced station.
			openStation();
		}
	}

	@Override
	public final void connect() {
		// The paced station serves until the session is open; drainQueue then opens the session.
		pacedStation = getProtocol().createHelper();
		pacedStation.onStart();
		drainQueue();
	}

	@Override
	public final void onStop() {
		// The finally block stops the dispatcher and runs super.onStop even if disconnecting
		// throws.
		try {
			// Order matters: clearing the session inside disconnect restarts the paced station, so
			// closing the station has to come after it.
			disconnect(); // Disconnect and remove active station connection
			// Close the paced station connection
			closeStation();
		} finally {
			eventDispatcher.stop();
			super.onStop();
		}
	}

	private void openStation() {
		ControlBase pacedStation = this.pacedStation;
		if (pacedStation != null) {
			pacedStation.onStart();
		}
	}

	private void closeStation() {
		ControlBase pacedStation = this.pacedStation;
		if (pacedStation != null) {
			pacedStation.onStop();
		}
	}

	@SneakyThrows
	public void drainQueue() {
		// An open session is closed first, so each call starts from no session.
		if (isActive()) {
			disconnect();
		}
		AbstractInterface layout = getProtocol();
		// A null session, or one that is already stopped, leaves the paced station serving.
		ControllerListener impl = layout.createState(channel.getSetting(layout));
		if (impl != null && !impl.isStopped()) {
			try {
				// The paced station stops before the session is made active and started.
				closeStation();
				setActiveSession(impl);
				impl.onStart();
			} catch (Exception ex) {
				// If starting fails, a session that is still running is paused and cleared, which
				// restarts the paced station, and the exception is rethrown, SneakyThrows letting
				// checked ones through undeclared. An exception from a session that has already
				// stopped is not passed on.
				if (!impl.isStopped()) {
					impl.onPause();
					setActiveSession(null);
					throw ex;
				}
			}
		}
	}

	@Override
	public void disconnect() {
		// A channel that is not yet closing gets a forced close with onPause; one already closing
		// gets the orderly onStop.
		shutdown(!channel.isClosing());
	}

	@SneakyThrows
	private void shutdown( boolean timeExpired ) {
		// Clearing the session and closing the channel run in finally, so both happen even when
		// onPause or onStop throws.
		ControllerListener activeStation = currentSession();
		try {
			if (activeStation != null && !activeStation.isStopped()) {
				if (timeExpired) {
					logger.info("Force a close");
					activeStation.onPause();
				} else {
					activeStation.onStop();
				}
			}
		} finally {
			setActiveSession(null);
			channel.close();
		}
	}

	@Override
	public final void handleException( IOException issue ) {
		boolean timeExpired;
		// Timeouts and stream, checksum or socket errors, or "Host is down", force a close. Other
		// errors close in order and are logged only while active.
		if (issue instanceof EOFException || issue instanceof InterruptedIOException) {
			logger.warning("Receive timeout");
			timeExpired = true;
		} else {
			if (issue instanceof StreamException || issue instanceof ChecksumException || issue instanceof SocketException || "Host is down".equals(issue.getMessage())) {
				logger.warning(issue.getMessage());
				timeExpired = true;
			} else {
				timeExpired = false;
				if (isActive()) {
					logger.warning("Handling exception: " + issue);
				}
			}
		}
		// Example: a SocketException forces onPause, while a plain IOException on an inactive
		// interface closes with onStop and logs nothing.
		try {
			shutdown(timeExpired);
		} catch (Exception ex) {
			// shutdown passes I/O failures on without declaring them
			if (!(ex instanceof IOException)) {
				throw ex;
			}
			logger.severe("Could not disconnect: " + ex);
		}
	}

	@Override
	protected void onValueChanged( StateFlags arg, Object msg ) {
		// Any flag that is not a ControlAttribute fails this cast.
		ControlAttribute setting = (ControlAttribute) arg;
		handleEvent(setting, msg);
	}

}
