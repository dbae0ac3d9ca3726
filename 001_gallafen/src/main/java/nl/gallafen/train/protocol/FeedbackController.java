package nl.gallafen.train.protocol;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.selectrix.AbstractController;
import nl.gallafen.train.control.core.Channel;
import nl.gallafen.train.model.InitOption;
import nl.gallafen.train.model.Item;

/**
 * Controller variant for central stations that provide automatic feedback
 */
public class FeedbackController extends AbstractController {

	private static final Logger LOGGER = Logger.getLogger(FeedbackController.class.getName());

	/** Special code used to request automatic feedback. */
	private static final int SPECIAL_CODE = 0x7e;

	private final EventDispatcher handler;
	private final int firstAddress;
	private final int secondAddress;

	/**
	 * Volatile because the flag is written by enable/disable calls and read in sendSignal, which
	 * may run on the event dispatcher's thread.
	 */
	private volatile boolean feedbackEnabled; // default is off

	protected FeedbackController(final Connection connection, final Config config,
			final int minBroadcastAddress, final int maxBroadcastAddress,
			final int... broadcastAddresses) {
		super(config, minBroadcastAddress, maxBroadcastAddress, broadcastAddresses);

		firstAddress = config.getFirstAddress();
		secondAddress = config.getSecondAddress();

		// Events from the dispatcher go through handleEvent, so they reach the channels the same
		// way as events applied by applySignalAt.
		handler = new EventDispatcher(connection, config.getStream(),
				event -> handleEvent((Packet) event), createListener());
	}

	@Override
	protected final Channel getFirstSignal() {
		return getChannel(firstAddress);
	}

	@Override
	protected final Channel getSecondSignal() {
		return getChannel(secondAddress);
	}

	@Override
	protected void dispose() {
		handler.close();
	}

	@Override
	protected void init() {
		if (hasOption(InitOption.INIT_ACCESSORIES)) {
			send(getInitCommands());
		} else {
			sendOffCommands();
		}
	}

	@Override
	protected void enableFeedback() {
		setFeedbackMode(true);
	}

	@Override
	protected void disableFeedback() {
		// setFeedbackMode declares no checked exception, so the dead throw is what allows the
		// IOException catch clause; a failure is only logged.
		try {
			// lets the compiler accept catching an IOException that is thrown undeclared
			if (false) {
				throw (IOException) null;
			}
			setFeedbackMode(false);
		} catch (final IOException e) {
			LOGGER.warning("Could not disable automatic feedback");
		} finally {
			// Runs even when switching off fails, so the superclass always records feedback as
			// disabled.
			super.disableFeedback();
		}
	}

	@Override
	protected final void reset() {
		handler.reset();
	}

	/**
	 * @return true when automatic feedback is enabled, false otherwise
	 */
	private boolean isFeedbackEnabled() {
		return feedbackEnabled;
	}

	/**
	 * @param state new value for automatic feedback, use false to disable
	 */
	protected final void setFeedbackEnabled(final boolean state) {
		feedbackEnabled = state;
	}

	@Override
	protected final void applySignalAt(final Channel signal, final int index) {
		// A null result means there is nothing to apply, and the channel is left unchanged.
		final Packet event = handler.signalFor(signal.getAddress(), index);
		if (event != null) {
			handleEvent(event);
		}
	}

	/**
	 * When automatic feedback is enabled, the signal is sent tracked and the result tells whether
	 * that succeeded. Otherwise it is sent untracked.
	 */
	@Override
	protected final boolean sendSignal(final Channel signal, final int index, final int value) {
		if (isFeedbackEnabled()) {
			// In tracked mode a null reply counts as a failed send; untracked sends always report
			// success.
			return handler.sendTracked(signal.getAddress(), index, value) != null;
		}

		handler.send(signal.getAddress(), index, value);
		return true;
	}

	/**
	 * Sends the signal and immediately applies it to the target channel as well
	 *
	 * @see Channel#write(int, int)
	 */
	protected final void writeSignal(final Channel target, final int index, final int value) {
		handler.send(target.getAddress(), index, value);
		// The local channel is updated right after sending, without waiting for the station to
		// echo it.
		target.write(index, value);
	}

	/**
	 * Enables or disables automatic feedback from the central station
	 *
	 * @param state true to enable, false to disable it
	 */
	protected void setFeedbackMode(final boolean state) {
		// Writes index SPECIAL_CODE on the broadcast channel, with 0xa0 to switch on and 0x50 to
		// switch off.
		writeSignal(getBroadcastChannel(), SPECIAL_CODE, state ? 0x00a0 : 0x0050);

		// The flag changes only after writeSignal returns, so if the write throws, the previous
		// mode is kept.
		setFeedbackEnabled(state);
	}

	/**
	 * Interprets the <code>packet</code> that was send by the central station
	 * <p/>
	 * This implementation is relatively forgiving, in the sense that events for unknown buses are
	 * silently ignored.
	 */
	protected final void handleEvent(final Packet packet) {
		// A null channel means an unknown bus, and the packet is dropped without any log message.
		final Channel signals = getChannel(packet.getBus());

		if (signals != null) {
			applyEvent(signals, packet.getIndex(), packet.getValue());

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer("Event: " + packet);
			}
		}
	}

	@Override
	protected final boolean isSupported(final Item item) {
		// No item is handled by this controller.
		return false;
	}
}
