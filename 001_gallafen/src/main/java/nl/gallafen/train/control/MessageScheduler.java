package nl.gallafen.train.control;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.control.dcc.DccMessage;
import nl.gallafen.train.control.dcc.DccSlotTable;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.motorola.MotorolaMessage;
import nl.gallafen.train.motorola.MotorolaSlotQueue;
import nl.gallafen.util.Sleeper;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Runs a thread that sends queued messages first, then repeated priority messages,
 * and otherwise the next message of the DCC or Motorola schedule.
 */
public final class MessageScheduler implements MessageListener {
	private static final Logger LOG = Logger.getLogger(MessageScheduler.class.getName());
	// Sleep time in milliseconds when idle
	private static final int IDLE_SLEEP_MS = 6;

	private final BusConfig errorHandler;
	private final MessageSink sender;
	private final Thread thread;
	/**
	 * Written by setRunning from other threads and read on the generator thread.
	 */
	private volatile boolean running;

	// Queued messages without priority
	private final MessageQueue dccQueue;
	// Queued messages with priority
	private final MessageQueue motorolaQueue;

	// Schedule for DCC packets
	private final SlotTable dccSchedule;
	// Schedule for Motorola packets
	private final SlotTable motorolaSchedule;

	// Queues that receive priority messages after they are sent
	private final PacketRefreshQueue dccGenerator;
	private final PacketRefreshQueue motorolaGenerator;

	// Turns between schedules
	private SlotTable currentSchedule;

	public MessageScheduler(MessageSink sender, BusConfig errorHandler) {
		this.errorHandler = errorHandler;
		this.sender = sender;
		dccSchedule = new DccSlotTable(32, false);
		motorolaSchedule = new MotorolaSlotQueue(80, false);
		currentSchedule = dccSchedule;
		dccGenerator = PacketRefreshQueue.create();
		motorolaGenerator = PacketRefreshQueue.create();
		dccQueue = MessageQueue.create();
		motorolaQueue = MessageQueue.create();
		thread = Threads.create("Multi generator thread", Priority.HIGH, this::runLoop);
	}

	private void runLoop() {
		// Keeps looping while not running; generateOne then only sleeps.
		while (!thread.isInterrupted()) {
			generateOne();
		}
	}

	private void generateOne() {
		if (running) {
			Message2 message = nextMessage();
			if (message != null) {
				// Measure the time it takes to queue the message
				long t0 = System.nanoTime();
				// Puts the command on the main transmit queue
				try {
					if (!sender.send(message)) {
						LOG.warning("Generator message could not be queued");
					}
				} catch (IOException e) {
					errorHandler.handleError(e);
				}
				// Now sleep long enough to meet the desired send rate
				Sleeper.sleepMicros(message.getCount() - (int) (System.nanoTime() - t0) / 1000);
				return;
			}
		}
		// Here when suspended or idle
		Sleeper.sleepMillis(IDLE_SLEEP_MS);
	}

	public void start() {
		thread.start();
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public synchronized void enqueue(Message2 message) {
		// Priority status alone picks the queue, whatever the protocol.
		if (message.getStatus().isPriority()) {
			motorolaQueue.add(message);
		} else {
			dccQueue.add(message);
		}
	}

	private synchronized Message2 nextMessage() {
		// Returns queued messages if present
		Message2 message = dccQueue.poll();
		// A queued message is sent now and also added to its protocol's schedule so it repeats
		// with the cycle.
		if (message != null) {
			switch (message.getProtocol()) {
			case DCC:
				dccSchedule.add((DccMessage) message);
				break;
			case MOTOROLA:
				// Motorola messages enter the schedule with address 2 set; the original is what is
				// sent now.
				motorolaSchedule.add(((MotorolaMessage) message).withAddress(2));
				break;
			default:
				break;
			}
			return message;
		}
		// Then the queued priority message if present
		message = motorolaQueue.poll();
		// A priority message is sent now and also handed to its generator queue, which sends it
		// again later.
		if (message != null) {
			switch (message.getProtocol()) {
			case DCC:
				// Forwards the generated messages to the DCC generator
				dccGenerator.offer(message);
				break;
			case MOTOROLA:
				motorolaGenerator.offer(((MotorolaMessage) message).withAddress(2));
				break;
			default:
				break;
			}
			return message;
		}
		// The non-DCC FIFO has the highest priority
		message = motorolaGenerator.poll();
		// Motorola generator messages go before DCC ones.
		if (message != null) {
			return message;
		}
		// The DCC FIFO comes after that
		message = dccGenerator.poll();
		if (message != null) {
			return message;
		}
		// Generate the next speed message from the current schedule
		message = currentSchedule.next();
		if (message != null) {
			return message;
		}
		// Makes sure to switch protocols when idle, including when only one is being used
		SlotTable schedule = selectSchedule();
		// Still empty after the switch means neither schedule has work; the caller then sleeps.
		if (schedule.isEmpty()) {
			// Both schedules are idle
			return null;
		}
		// Return the first message after switching schedule
		return schedule.next();
	}

	private SlotTable selectSchedule() {
		// Switches only when the other schedule has work; otherwise the current one stays
		// selected.
		if (currentSchedule == dccSchedule) {
			if (!motorolaSchedule.isEmpty()) {
				currentSchedule = motorolaSchedule;
			}
		} else {
			if (!dccSchedule.isEmpty()) {
				currentSchedule = dccSchedule;
			}
		}
		return currentSchedule;
	}

	public synchronized void setSpeed(ProtocolType protocol, int speed) {
		// MFX speeds share the Motorola schedule; other protocols are ignored.
		switch (protocol) {
		case DCC:
			dccSchedule.setSpeed(speed);
			break;
		case MOTOROLA:
		case MFX:
			motorolaSchedule.setSpeed(speed);
			break;
		}
	}

	public void stop() {
		// Ends runLoop at its next interrupt check.
		thread.interrupt();
	}
}
