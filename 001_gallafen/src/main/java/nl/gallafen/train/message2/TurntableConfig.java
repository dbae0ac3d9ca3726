/*
 * Configures a turntable station interface. It offers the same AccessoryType.DTC settings list for
 * every element type and accepts every control type. It stores the auto-polarity offset as an
 * integer setting, with -1 meaning unset. createHandler builds a TurntableController, which reads
 * the offset once in its constructor, so a new offset reaches a running controller only when
 * another one is created.
 */
package nl.gallafen.train.message2;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DeviceHandler;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

public final class TurntableConfig extends AbstractStationInterface
{
	private static final ImmutableList command = ImmutableList.forType(AccessoryType.DTC);

	/**
	 * Returned when no offset is stored; TurntableController.updatePolarity treats any negative
	 * cutoff as "auto polarity off".
	 */
	private static final int NO_OFFSET = -1;

	public TurntableConfig(ConnectionSettings properties)
	{
		super(properties);
	}

	@Override
	public ImmutableList getSettingsFor(ElementType element)
	{
		return command;
	}

	@Override
	public boolean supports(ControlType deviceType)
	{
		return true; // Every device type is accepted
	}

	public int getPolarityOffset()
	{
		return getIntSetting(SettingKey.POLARITY_OFFSET, NO_OFFSET);
	}

	public void setPolarityOffset(int offset)
	{
		updateIntSetting(SettingKey.POLARITY_OFFSET, offset, NO_OFFSET);
	}

	@Override
	public DeviceHandler createHandler(Connection connection)
	{
		return new TurntableController(connection, this);
	}
}
