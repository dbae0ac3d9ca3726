/*
 * Immutable pair of a channel number and a float reading, compared by value.
 */
package nl.gallafen.train.devices;

public final class ChannelValue {

	private final int channel;
	private final float value;

	public ChannelValue(int channel, float value) {
		this.channel = channel;
		this.value = value;
	}

	public int getChannel() {
		return channel;
	}

	public float getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// 0.0 and -0.0 are equal under equals, so they hash alike.
		return channel ^ (value == 0.0f ? 0 : Float.floatToIntBits(value));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ChannelValue other = (ChannelValue) o;
		// Uses float ==, so 0.0 equals -0.0 (hence the matching hash), while a NaN value equals
		// only the same instance, through the identity check above.
		return channel == other.channel && value == other.value;
	}

	@Override
	public String toString() {
		return "Channel " + channel + " = " + value;
	}
}
