package nl.gallafen.audio;

import nl.gallafen.sound.Envelope;
import nl.gallafen.sound.Waveform;

/**
 * The channels of a waveform as samples: each channel holds one value per sample frame, the
 * level of the envelope interval the frame lies in, so sample indexes are player positions.
 */
public final class EnvelopeSamples implements Samples {

	private final Channel[] channels;

	private final int length;

	public EnvelopeSamples(Waveform waveform) {

		final float sampleRate = waveform.getFormat().getSampleRate();
		channels = new Channel[waveform.getEnvelopes().size()];
		int longest = 0;
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new EnvelopeChannel(waveform.getEnvelope(i), sampleRate);
			longest = Math.max(longest, channels[i].size());
		}
		length = longest;
	}

	@Override
	public int channelCount() {

		return channels.length;
	}

	@Override
	public Channel channel(int index) {

		return channels[index];
	}

	@Override
	public int length() {

		return length;
	}

	@Override
	public Channel primary() {

		return channels.length > 0 ? channels[0] : new EnvelopeChannel(Envelope.EMPTY, 1f);
	}

	/**
	 * One envelope spread over its sample frames; the scale is the sample rate, so an index
	 * divided by it is a time in seconds.
	 */
	private static final class EnvelopeChannel implements Channel {

		private final byte[] levels;

		private final int framesPerLevel;

		private final float sampleRate;

		EnvelopeChannel(Envelope envelope, float sampleRate) {

			this.levels = envelope.getLevels();
			// The same frames per level as the waveform was built with, at least 1.
			this.framesPerLevel = Math.max(1, Math.round(sampleRate * envelope.getInterval() / 1000));
			this.sampleRate = sampleRate;
		}

		@Override
		public int size() {

			return levels.length * framesPerLevel;
		}

		@Override
		public float value(int index) {

			return (levels[index / framesPerLevel] & 0xff) / 255f;
		}

		@Override
		public float scale() {

			return sampleRate;
		}
	}
}
