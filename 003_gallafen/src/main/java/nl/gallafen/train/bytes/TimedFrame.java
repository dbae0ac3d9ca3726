package nl.gallafen.train.bytes;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import nl.gallafen.io.Direction;

/**
 * <p>Timed Message Frame</p>
 * <p>
 * Container for timed messages exchanged between peers.
 * </p>
 * <p>
 * Holds a time stamp (LocalTime), direction (send, receive)
 * and a {@link ByteData} message.
 * </p>
 *
 */
public final class TimedFrame {

	/**
	 * Millisecond precision, 24-hour clock.
	 */
	public static final DateTimeFormatter TIME_FORMAT
			= DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

	private final LocalTime time;
	private final Direction direction;
	private final ByteData message;

	/**
	 * Timestamped with the current local time.
	 */
	public static TimedFrame send(ByteData message)
	{
		return new TimedFrame(Direction.SEND, message);
	}

	/**
	 * Uses the given time instead of now.
	 */
	public static TimedFrame sendAt(LocalTime time, ByteData message)
	{
		return new TimedFrame(time, Direction.SEND, message);
	}

	/**
	 * Timestamped with the current local time.
	 */
	public static TimedFrame receive(ByteData message)
	{
		return new TimedFrame(Direction.RECEIVE, message);
	}

	/**
	 * Uses the given time instead of now.
	 */
	public static TimedFrame receiveAt(LocalTime time, ByteData message)
	{
		return new TimedFrame(time, Direction.RECEIVE, message);
	}

	/**
	 * Create timed message with default time of "now"
	 *
	 * @param direction direction of transmission (send/receive)
	 * @param message   {@link ByteData} container of the message
	 */
	public TimedFrame(Direction direction, ByteData message)
	{
		// Time is taken at construction, not when the frame was actually transmitted.
		this(LocalTime.now(), direction, message);
	}

	/**
	 * Create timed message
	 *
	 * @param time      time the frame was recorded
	 * @param direction direction of transmission (send/receive)
	 * @param message   {@link ByteData} container of the message
	 */
	public TimedFrame(LocalTime time, Direction direction, ByteData message)
	{
		this.time = time;
		this.direction = direction;
		this.message = message;
	}

	/**
	 * Get LocalTime object when the message was recorded
	 *
	 * @return LocalTime
	 */
	public LocalTime getTime() { return time; }

	/**
	 * Get String of form HH:mm:ss.SSS representing the time
	 * the message was recorded.
	 *
	 * @return time as string in form HH:mm:ss.SSS
	 */
	public String getTimeString()
	{
		return time.format(TIME_FORMAT);
	}

	/**
	 * Get direction (send/receive)
	 *
	 * @return direction
	 */
	public Direction getDirection()
	{
		return direction;
	}

	/**
	 * Get message as {@link ByteData} container
	 *
	 * @return message
	 */
	public ByteData getMessage()
	{
		return message;
	}

	/**
	 * Format is "time DIRECTION message", using the message's own toString.
	 */
	@Override
	public String toString()
	{
		return getTimeString() + " " + direction.name() + " " + message;
	}
}
