package nl.gallafen.train.dinamo;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedEventHandler;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * Handles Dinamo protocol message exchange: sends queued requests and resends
 * a request while no response arrives within the time-out.
 */
public final class Transmitter extends ThreadedEventHandler
{
	private static final Logger LOG = Logger.getLogger(
			Transmitter.class.getName());

	/**
	 * Pending requests, each an int[] of data values.
	 */
	private final BlockingQueue requests = new SynchronousQueue();

	private final Thread thread = Threads.create("Transmission",
			Priority.HIGH, this::run);

	private final int interval;

	private boolean toggle;
	/** Hold flag of the last short form response. */
	private boolean holding;
	private boolean faulted;
	private boolean timedOut;
	private boolean paused;

	public Transmitter(DeviceIo stream, IoErrorListener listener,
			BlockProcessor decoder, int responseInterval)
	{
		super("Dinamo", stream, listener, decoder,
				new MessageReader(stream.getInput()));
		// The response interval is capped at 100 ms.
		this.interval = Math.min(responseInterval, 100);
	}

	@Override
	public void start()
	{
		super.start();
		thread.start();
	}

	@Override
	public void stop()
	{
		super.stop();
		thread.interrupt();
	}

	private synchronized boolean isHeld()
	{
		return holding || timedOut;
	}

	/**
	 * This loop will actually send the messages to the connected devices.
	 */
	private void run()
	{
		final int defaultInterval = this.interval;
		boolean sentRequest = false;
		while (!isStopped())
		{
			int[] request = null;
			// After a request that produced data, poll without waiting so back-to-back traffic is
			// not slowed. When held, an empty message is sent instead.
			if (sentRequest)
			{
				// Message was sent, try to optimize throughput.
				if (!isHeld())
				{
					// Fast poll
					request = (int[]) requests.poll();
				}
			}
			else
			{
				try
				{
					if (isHeld())
					{
						// Held or timed out.
						Thread.sleep(defaultInterval);
					}
					else
					{
						request = (int[]) requests.poll(defaultInterval,
								TimeUnit.MILLISECONDS);
					}
				}
				catch (InterruptedException e)
				{
					LOG.warning("Poll request interrupted");
					// Restores the interrupt flag. The loop still performs one exchange and ends
					// once isStopped becomes true.
					Thread.currentThread().interrupt();
				}
			}

			try
			{
				Message response = exchange(request);
				sentRequest = response != null && response.getPayloadLength() > 0;
				if (sentRequest)
				{
					enqueue(response);
				}
			}
			catch (IOException e)
			{
				handleError(e);
			}
			catch (Throwable t)
			{
				LOG.severe("Runtime exception: " + t);
				t.printStackTrace();
			}
		}
		LOG.fine("Dinamo transmission thread terminates");
	}

	protected boolean accept(Message message)
	{
		return true;
	}

	// Queue interface

	/**
	 * Enqueue a request to be sent. Note that this results in a blocking call
	 * until the request can be serviced.
	 */
	public void send(int... request)
	{
		try
		{
			requests.put(request);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public void eventLoop()
	{
		resume();
		// Sends data values 1 and 0, blocking until the transmission thread picks them up.
		send(1, 0);
	}

	public synchronized void pause()
	{
		paused = true;
	}

	private synchronized void resume()
	{
		paused = false;
	}

	private synchronized Message exchange(final int[] request)
			throws IOException
	{
		// While paused or after a total time-out, the message is sent with its fault bit set (the
		// second flag to create), and the toggle is passed in the hold position.
		final boolean sendHeld = paused || timedOut;
		final Message msg = Message.create(toggle, sendHeld, false, request);
		final boolean containsCommands = msg.getPayloadLength() > 0;
		send(msg);
		if (containsCommands && LOG.isLoggable(Level.FINEST))
		{
			LOG.finest("Request: " + msg);
		}

		long timeNow = System.currentTimeMillis();
		// responseTimeout is the total budget; each individual wait lasts 200 ms before the same
		// message is resent unchanged.
		final long timeout = timeNow + responseTimeout;
		Message response = (Message) poll(timeNow + 200L);

		// Resend every 200 ms until a response arrives or the total time-out
		// expires.
		while (response == null && !isStopped())
		{
			if (System.currentTimeMillis() < timeout)
			{
				send(msg);
				timeNow = System.currentTimeMillis();
				if (containsCommands && LOG.isLoggable(Level.CONFIG))
				{
					LOG.config("Resending request: " + msg);
				}
				response = (Message) poll(timeNow + 200L);
			}
			else
			{
				if (LOG.isLoggable(Level.WARNING))
				{
					LOG.warning("Total timeout on request  " + msg);
				}
				timedOut = true;
				break;
			}
		}
		// Flipped once per exchange, whether or not a response arrived, so the next request always
		// differs in this bit.
		toggle = !toggle; // Toggle only once, even if not used in response.

		if (response == null || response.isLongForm())
		{
			// Only short form responses carry the hold and fault flags.
		}
		else
		{
			if (timedOut)
			{
				timedOut = false;
				LOG.config("Response again");
			}
			final boolean h = response.isHold();
			// Only changes are logged, keeping the log quiet during steady polling.
			if (holding != h)
			{
				holding = h;
				if (LOG.isLoggable(Level.CONFIG))
				{
					LOG.config("Hold=" + h);
				}
			}
			final boolean f = response.isFault();
			if (faulted != f)
			{
				faulted = f;
				if (LOG.isLoggable(Level.CONFIG))
				{
					LOG.config("Fault=" + f);
				}
			}
		}
		return response;
	}

	@Override
	protected boolean accepts(ByteData data)
	{
		return accept((Message) data);
	}

}
