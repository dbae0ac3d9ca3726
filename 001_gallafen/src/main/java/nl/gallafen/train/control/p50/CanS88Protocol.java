/*
 * Describes a DCC interface that supports only booster and feedback control types, with DEFAULT
 * and CAN_S88 as feedback sources. Fixed capabilities come from constants. Channel interval, S88
 * module count, CAN feedback id and loc import are stored settings, each read and updated with its
 * own default. Describers come from Cs88Device, and message handling comes from a BindingHandler
 * built per connection.
 */
package nl.gallafen.train.control.p50;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.control.MessageAccessor;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.device.DeviceCategory;
import nl.gallafen.train.view.Cell;
import nl.gallafen.train.model.CvLayout;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.FeedbackSource;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.attributes.RouteOption;
import nl.gallafen.util.ImmutableList;

public class CanS88Protocol extends DccInterface
{
	// ==============================================================
	// -- Constants
	// ==============================================================

	public static final int PORT_SERVER = 15730;
	public static final int PORT_CLIENT = 15731;

	/**
	 * Default for the channel interval setting when none is stored.
	 */
	private static final int DEFAULT_INTERVAL = 1000;

	private static final CvLayout CAN_FORMAT = CvLayout.of(1024, true, CvMode.WRITE_BYTE, CvMode.WRITE_BIT);
	private static final ImmutableList FEEDBACK_TYPES = ImmutableList.of(FeedbackSource.DEFAULT, FeedbackSource.CAN_S88);

	public static final int DATA_LIMIT = 128;

	// ==============================================================
	// -- Fields
	// ==============================================================

	private final boolean importLocs;

	// ==============================================================
	// -- Constructors
	// ==============================================================

	public CanS88Protocol(final ConnectionSettings settings)
	{
		this(settings, true);
	}

	/**
	 * Lets subclasses choose the default for the loc-import setting; the public constructor uses
	 * true.
	 */
	protected CanS88Protocol(final ConnectionSettings settings, final boolean importLocs)
	{
		super(settings);

		this.importLocs = importLocs;
	}

	// ==============================================================
	// -- Object Properties
	// ==============================================================

	@Override
	public final int getDataLimit()
	{
		return DATA_LIMIT;
	}

	@Override
	public final int getMaxFunctions(RouteOption option)
	{
		// Thirty-two whatever route option is passed.
		return 32;
	}

	@Override
	public final String getName()
	{
		return FeedbackSource.CAN_S88.getLabel();
	}

	@Override
	public CvLayout getCvLayout()
	{
		return CAN_FORMAT;
	}

	// ==============================================================
	// -- Accessing
	// ==============================================================

	@Override
	public final DeviceCategory getDeviceType()
	{
		return DeviceCategory.ROOT;
	}

	@Override
	public final ProtocolHandler createDescriber(ControlType type)
	{
		// Cs88Device.create returns null for any type that is neither booster nor feedback, the
		// same test as supports below.
		return Cs88Device.create(type, this);
	}

	@Override
	public boolean supports(ControlType type)
	{
		return (type.isBoosters() || type.isFeedbacks());
	}

	@Override
	public final ImmutableList getFeedbackTypes()
	{
		return FEEDBACK_TYPES;
	}

	public final int getChannelInterval()
	{
		return getIntSetting(SettingKey.CHANNEL_INTERVAL, DEFAULT_INTERVAL);
	}

	public final void setChannelInterval(final int value)
	{
		updateIntSetting(SettingKey.CHANNEL_INTERVAL, value, DEFAULT_INTERVAL);
	}

	public final int getS88ModuleCount()
	{
		// Zero modules is the default.
		return getIntSetting(SettingKey.S88_MODULE_COUNT, 0);
	}

	public final void setS88ModuleCount(final int value)
	{
		updateIntSetting(SettingKey.S88_MODULE_COUNT, value, 0);
	}

	public final int getCanFeedbackId()
	{
		// -1 is the default when no CAN feedback id is stored.
		return getIntSetting(SettingKey.CAN_FEEDBACK_ID, -1);
	}

	public final void setCanFeedbackId(final int value)
	{
		updateIntSetting(SettingKey.CAN_FEEDBACK_ID, value, -1);
	}

	public final boolean isImportLocs()
	{
		// The constructor flag serves as the default passed here and in the setter.
		return getBooleanSetting(SettingKey.IMPORT_LOCS, importLocs);
	}

	public final void setImportLocs(final boolean value)
	{
		updateBooleanSetting(SettingKey.IMPORT_LOCS, value, importLocs);
	}

	// ==============================================================
	// -- Interface
	// ==============================================================

	@Override
	public Cell getCell()
	{
		return Cell.CAN_S88;
	}

	@Override
	public MessageAccessor createHandler(final Connection connection)
	{
		// A new handler is built for each connection and given this protocol.
		return new BindingHandler(connection, this);
	}
}
