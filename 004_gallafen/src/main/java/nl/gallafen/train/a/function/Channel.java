package nl.gallafen.train.a.function;

import nl.gallafen.common.Hex;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.TrainDirection;

public class Channel {
	private final int index;
	private int address;
	private DecoderSpec decoder;
	private int speed;
	private TrainDirection direction;
	private int functionMask;
	
	/**
	 * Idle counter: 0 while the channel is in use (speed or functions set),
	 * otherwise started at 1 and increased by {@link #isExpired}.
	 */
	private int counter;
	
	public Channel(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getCounter() {
		return counter;
	}

	public int getAddress() {
		return address;
	}

	public DecoderSpec getDecoder() {
		return decoder;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public TrainDirection getDirection() {
		return direction;
	}

	public void setDirection(TrainDirection direction) {
		this.direction = direction;
	}

	public int getFunctionMask() {
		return functionMask;
	}

	public void setFunctionMask(int functionMask) {
		this.functionMask = functionMask;
	}
	
	/**
	 * Decoder and direction are compared by reference, not equals.
	 */
	public boolean differs(int address, DecoderSpec decoder, int speed,
			TrainDirection direction, int functionMask) {
		return this.address != address || this.decoder != decoder
			|| this.speed != speed || this.direction != direction
			|| this.functionMask != functionMask;
	}
	
	/**
	 * Resets the channel
	 */
	public void reset() {
		// Counter goes back to 0, so a reset channel does not count as idle until the next update.
		address = 0;
		decoder = null;
		speed = 0;
		direction = TrainDirection.NONE;
		functionMask = 0;
		counter = 0;
	}
	
	/**
	 * Updates the channel with the specified values.
	 * @param address the train address
	 * @param decoder the decoder
	 * @param speed the train speed
	 * @param direction the direction
	 * @param functionMask the function output mask
	 */
	public void update(int address, DecoderSpec decoder, int speed, TrainDirection direction,
			int functionMask) {
		this.address = address;
		this.decoder = decoder;
		this.speed = speed;
		this.direction = direction;
		this.functionMask = functionMask;

		// Check if idle
		if (speed > 0 || functionMask != 0) {
			// In use: reset the counter
			counter = 0;
		}
		else {
			// Idle: start the counter only if it was 0 (so not yet counting).
			if (counter == 0) {
				// Keeping an already running counter lets repeated idle updates not restart the
				// expiry count.
				counter = 1;
			}
		}
	}
	
	/**
	 * Each call on an idle channel advances the counter; with n=3 a channel started at 1 expires
	 * on the third call (counter 4).
	 */
	public boolean isExpired(int n) {
		if (counter == 0) {
			return false;
		}
		
		counter ++;
		if (counter > n) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(96);

		sb.append("Channel: ").append(getIndex());
		sb.append(", address=").append(getAddress());
		sb.append(", decoder=").append(getDecoder());
		sb.append(", speed=").append(getSpeed());
		sb.append(", direction=").append(getDirection());
		sb.append(", functionMask=");
		// Prints the mask as 17 binary digits.
		Hex.appendBinary(sb, getFunctionMask(), 17);

		return sb.toString();
	}
}
