package nl.gallafen.train.z21;

import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.util.Codecs;

/**
 * Packs the address of a booster node: its code, e.g. 0xC101 for a CAN booster, in the upper bits
 * and the number of its output in the low 8 bits.
 */
public final class AddressCodec
{

	private AddressCodec()
	{
	}

	public static DeviceAddress of(
		int code,
		int output)
	{
		return DeviceAddress.of((long) code << 8 | output);
	}

	public static int toCode(DeviceAddress address)
	{
		return address.shiftRight(8);
	}

	public static int getOutput(DeviceAddress address)
	{
		return address.getPart(0);
	}

	/**
	 * The code as four hex digits after "0x"; a non-zero output is appended, e.g. "-2".
	 */
	public static String formatNumber(DeviceAddress address)
	{
		String number = Codecs.toHexWithPrefix(toCode(address), 2, "0x");
		int output = getOutput(address);

		return output == 0 ? number : number + '-' + output;
	}

	/**
	 * The accessory address of a layout object: the number it carries, shifted by 4 when the
	 * settings ask for the accessory offset.
	 */
	public static AccessoryAddress toAccessoryAddress(ObjectRef object, AbstractSettings settings)
	{
		int number = object.toCode() & 0x00FFFFFF;
		int offset = settings.isAccessoryOffset() ? 4 : 0;

		return new AccessoryAddress(number + offset, false);
	}

}
