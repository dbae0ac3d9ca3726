/*
 * Settings for the text-protocol driver; createDriver builds a TextDriver bound to this object, so
 * the driver reads them while it runs. Most answers are fixed: frame length 69 for any protocol,
 * the four output modes for any element type, the single input device type for getAllObjects, the
 * default flags, and accepts rejecting every control type. The new-functions setting makes
 * TextDriver send per-function "F" commands and, together with an address offset, accessory
 * numbers without splitting them.
 */
package nl.gallafen.train.dcc;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.util.ImmutableList;

public final class TextDriverSettings extends Session2
{
	private static ImmutableList OUTPUT_TYPES = ImmutableList.of(FeedbackMode.DEFAULT, FeedbackMode.ASPECT, FeedbackMode.ARDUINO_OUTPUT, FeedbackMode.ARDUINO_TURNOUT);
	private static ImmutableList INPUT_TYPES = ImmutableList.singleton(FeedbackDevice.ARDUINO_INPUT);

	public TextDriverSettings(ControllerContext profile)
	{
		super(profile);
	}

	@Override
	public int frameLength(Protocol type)
	{
		return 69;
	}


	@Override
	public ImmutableList getObjects(ElementType route)
	{
		return OUTPUT_TYPES;
	}

	@Override
	public ImmutableList getAllObjects()
	{
		return INPUT_TYPES;
	}

	@Override
	public final Capabilities getFlags()
	{
		return defaultFlags;
	}

	@Override
	public boolean accepts(ControlType mc)
	{
		return false;
	}

	public boolean isNewFunctionsEnabled()
	{
		// Reads as true when the setting was never stored.
		return getBoolean(SettingKey.NEW_FUNCTIONS, true);
	}

	public void setNewFunctions(boolean dcc)
	{
		setBoolean(SettingKey.NEW_FUNCTIONS, dcc, true);
	}

	@Override
	public ModelListener createDriver(DeviceIo port)
	{
		return new TextDriver(port, this);
	}

}
