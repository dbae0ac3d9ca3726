/*
 * Describes a DCC interface in booster mode. Its profile, mode and cell values are fixed, and it
 * keeps an event interval and a list of track protocols as integer settings through the inherited
 * getIntSetting and updateIntSetting. setProtocols packs the protocols four bits each into one
 * PROTOCOLS setting, and getProtocols unpacks them. createHandler builds a Route bound to this
 * configuration for a given connection.
 */
package nl.gallafen.train.firmware;

import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.control.DeviceHandler;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.ProtocolSupport;
import nl.gallafen.train.control.SettingKey;
import nl.gallafen.train.control.mode.DeviceMode;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Profile;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.train.layout.Cell;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Token;

public final class DecoderConfig extends DccInterface implements DecoderSpec, ProtocolSupport {

	private static final Profile DEFAULT_PROFILE =
			Profile.of(1024, true, new CvMode[] {CvMode.WRITE_BYTE, CvMode.WRITE_BIT});
	private static final int DEFAULT_EVENT_INTERVAL = 500;

	public DecoderConfig(ConnectionSettings connection) {
		super(connection);
	}

	@Override
	public ImmutableList getSettingsFor(ElementType element) {
		return ASPECT_SETTINGS;
	}

	@Override
	public Profile getProtocol() {
		return DEFAULT_PROFILE;
	}

	@Override
	public DeviceMode getMode() {
		return DeviceMode.BOOSTER;
	}

	@Override
	public boolean supports(ControlType t) {
		return t.isSupported();
	}

	@Override
	public int getMaxAddress(Decoder decoder) {
		return decoder.getMaxAddress();
	}

	public Route newRoute(Connection connection) {
		return new Route(connection, this);
	}

	/**
	 * Reads the EVENT_INTERVAL setting with 500 as the default, the same default that
	 * setEventInterval passes.
	 */
	public int getCurrentState() {
		return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
	}

	public void setEventInterval(int interval) {
		updateIntSetting(SettingKey.EVENT_INTERVAL, interval, DEFAULT_EVENT_INTERVAL);
	}

	@Override
	public ImmutableList getProtocols() {
		// Both this method and setProtocols use 1 as the default. Each protocol takes one nibble,
		// lowest first, and the highest nibble in use sets the count: 0x2 gives one protocol, 0x21
		// gives codes 1 then 2, and anything above 0xff is read as three nibbles, so bits above
		// bit 11 are ignored.
		int code = getIntSetting(SettingKey.PROTOCOLS, 1);
		if (code == 0) {
			return ImmutableList.empty();
		} else if ((code & 0x0f) == code) {
			return ImmutableList.of(Protocol.fromCode(code));
		} else if ((code & 0xff) == code) {
			return ImmutableList.of(Protocol.fromCode(code & 0x0f), Protocol.fromCode((code >>> 4) & 0x0f));
		} else {
			return ImmutableList.of(
					Protocol.fromCode(code & 0x0f),
					Protocol.fromCode((code >>> 4) & 0x0f),
					Protocol.fromCode((code >>> 8) & 0x0f));
		}
	}

	@Override
	public void setProtocols(ImmutableList protocols) {
		// Codes are packed four bits apart with the first protocol in the low nibble, so codes 1
		// and 2 give 1 + (2 << 4) = 0x21. An empty list stores 0, which getProtocols reads back as
		// an empty list.
		int code = 0;
		int shift = 0;
		for (Protocol p : protocols) {
			code += p.getCode() << shift;
			shift += 4;
		}

		updateIntSetting(SettingKey.PROTOCOLS, code, 1);
	}

	@Override
	public Cell getFunctionMode() {
		return Cell.BOOSTER;
	}

	@Override
	public DeviceHandler createHandler(Connection connection) {
		return newRoute(connection);
	}
}
