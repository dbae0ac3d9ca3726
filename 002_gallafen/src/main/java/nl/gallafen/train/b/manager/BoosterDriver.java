/*
 * Describes a booster-category decoder interface. It reports fixed CV capabilities with byte and
 * bit writes, no aspects for any element type, support only for booster control types, and a
 * function limit taken from the decoder config. Per-connection sessions are BoosterManager
 * instances built from this driver, and createState delegates to createSession so both paths give
 * the same kind of object. The event interval and the protocol list persist through the inherited
 * int settings. Protocols are packed four bits per entry, so getProtocols reverses what
 * setProtocols wrote.
 */
package nl.gallafen.train.b.manager;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.ProtocolSettings;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class BoosterDriver
		extends BaseDecoderType
		implements SessionFactory, ProtocolSettings {

	private static final Capabilities DEFINITION = Capabilities.ofMain(1024, true,
			new CvMode[] { CvMode.WRITE_BYTE, CvMode.WRITE_BIT });
	/**
	 * Fallback when no EVENT_INTERVAL setting is stored; it is also passed as the default when the
	 * setting is written.
	 */
	private static final int DEFAULT_EVENT_INTERVAL = 500;

	public BoosterDriver(CommandStationContext context) {
		super(context);
	}

	@Override
	public ImmutableList getAspects(ElementType type) {
		return ImmutableList.empty();
	}

	@Override
	public Capabilities getCvDefinition() {
		return DEFINITION;
	}

	@Override
	public DecoderMode getCategory() {
		return DecoderMode.BOOSTER;
	}

	@Override
	public boolean isSupported(ControlType type) {
		return type.isBoosters();
	}

	@Override
	public int getLimit(DecoderConfig config) {
		return config.getFunctionCount();
	}

	public BoosterManager createSession(Connection connection) {
		return new BoosterManager(connection, this);
	}

	public int getEventInterval() {
		return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
	}

	public void setEventInterval(int n) {
		setIntSetting(SettingKey.EVENT_INTERVAL, n, DEFAULT_EVENT_INTERVAL);
	}

	@Override
	public ImmutableList getProtocols() {
		// Up to three protocol codes are packed into the setting, 4 bits each
		int i = getIntSetting(SettingKey.PROTOCOLS, 1);
		// A stored 0 means no protocols at all. The fallback of 1 yields a single protocol with id
		// 1.
		if (i == 0) {
			return ImmutableList.empty();
		}
		// The entry count comes from the highest occupied nibble. Example: 0x21 fails the 0xF test
		// but passes 0xFF, giving ids 1 then 2. Anything above 0xFF is read as three entries, and
		// bits above the twelfth are ignored.
		if ((i & 0xF) == i) {
			return ImmutableList.of(Protocol.fromId(i));
		}
		if ((i & 0xFF) == i) {
			return ImmutableList.of(Protocol.fromId(i & 0xF), Protocol.fromId(i >>> 4 & 0xF));
		}
		return ImmutableList.of(Protocol.fromId(i & 0xF), Protocol.fromId(i >>> 4 & 0xF),
				Protocol.fromId(i >>> 8 & 0xF));
	}

	@Override
	public void setProtocols(ImmutableList protocolList) {
		// Each id is shifted into the next 4-bit slot in iteration order, with the first entry
		// lowest. Example: ids 1, 2 give 1 + (2 << 4) = 0x21. An empty list stores 0, which
		// getProtocols reads back as empty.
		int protocol = 0;
		int n = 0;
		for (Protocol capability : (Iterable<Protocol>) protocolList) {
			protocol += capability.getId() << n;
			n += 4;
		}
		setIntSetting(SettingKey.PROTOCOLS, protocol, 1);
	}

	@Override
	public Grouping getPowerMode() {
		return Grouping.DEFAULT_PAIR;
	}

	@Override
	public ControllerListener createState(Connection connection) {
		// Returns the same object type as createSession, so a caller gets a BoosterManager either
		// way.
		return createSession(connection);
	}
}
