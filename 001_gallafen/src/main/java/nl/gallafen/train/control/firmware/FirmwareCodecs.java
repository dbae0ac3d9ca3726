package nl.gallafen.train.control.firmware;

import java.nio.charset.StandardCharsets;

import nl.gallafen.util.text.StringCodec;

/**
 * The codecs for the texts that go to and come from the firmware of a device.
 */
public final class FirmwareCodecs
{
	private static final StringCodec STRING_CODEC=new StringCodec(StandardCharsets.US_ASCII);

	private FirmwareCodecs()
	{
	}

	/**
	 * The codec for firmware texts: plain ASCII, one byte for each character.
	 */
	public static StringCodec stringCodec()
	{
		return STRING_CODEC;
	}
}
