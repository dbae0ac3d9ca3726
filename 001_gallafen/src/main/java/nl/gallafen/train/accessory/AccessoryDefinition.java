package nl.gallafen.train.accessory;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.BufferedDeviceDriver;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ImmutableList;

/**
 * Defines the SC accessory interface: every element gets the SC accessory filter, the mode is
 * FEEDBACK, and isSupported is false for every device type.
 */
public final class AccessoryDefinition extends AbstractStationInterface implements AccessorySupport {

	private static final ImmutableList ACCESSORY_FILTER = ImmutableList.of(AccessoryType.SC_ACCESSORY);

	/**
	 * Whether the controller works with train numbers; off unless set.
	 */
	private boolean configuration;

	public AccessoryDefinition(final ConnectionSettings connectionSettings) {
		super(connectionSettings);
	}

	public boolean getConfiguration() {
		return this.configuration;
	}

	public void setConfiguration(final boolean configuration) {
		this.configuration = configuration;
	}

	@Override
	public ImmutableList getSettingsFor(final ElementType element) {
		return ACCESSORY_FILTER;
	}

	@Override
	public DecoderMode getMode() {
		return DecoderMode.FEEDBACK;
	}

	@Override
	public ProtocolHandler createStation(final ControlType type) {
		// May return null, because the router is only created for active device types.
		return AccessoryRouter.create(type, this);
	}

	@Override
	public boolean isSupported(final ControlType type) {
		return false;
	}

	@Override
	public Device2 createHandler(final Connection connection) {
		return new BufferedDeviceDriver(new AccessoryController(connection, this));
	}
}
