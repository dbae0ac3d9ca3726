package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.SpeedUnit;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the layout-wide settings (scale, gauge and speed limits) into the layout being loaded.
 */
public final class SettingsParser extends BaseElementParser {
	private SettingsState state = SettingsState.NONE;

	public SettingsParser(ParserContext context) {
		super(context);
	}

	@Override
	public String getTagName() {
		return XmlTags.SETTINGS;
	}

	@Override
	public void reset() {
		state = SettingsState.NONE;
	}

	@Override
	public void startChild(String name, Attributes attributes) throws SAXException {
		if (state != SettingsState.NONE) {
			unexpected(name);
		} else if ("scale".equals(name)) {
			state = SettingsState.SCALE;
		} else if ("gauge".equals(name)) {
			state = SettingsState.GAUGE;
		} else if ("speeds".equals(name)) {
			state = SettingsState.SPEEDS;
			SpeedUnit unit = readSpeedUnit(name, attributes);
			SpeedLimits defaults = SpeedLimits.DEFAULT;
			// A missing speed keeps its default; the display step is not stored in the file.
			getStore().setSpeedLimits(SpeedLimits.of(
					readSpeed(name, attributes, "max", unit, defaults.getMaximum()),
					readSpeed(name, attributes, "expected-stop", unit, defaults.getExpectedStop()),
					readSpeed(name, attributes, "restricted", unit, defaults.getRestricted()),
					readSpeed(name, attributes, "brake", unit, defaults.getBrake()),
					readSpeed(name, attributes, "station", unit, defaults.getStation()),
					readSpeed(name, attributes, "shunt", unit, defaults.getShunt()),
					defaults.getDisplay()));
		} else {
			skipElement(name);
		}
	}

	private static float readSpeed(String name, Attributes attributes, String attribute,
			SpeedUnit unit, float defaultSpeed) throws SAXException {
		String value = attributes.getValue(attribute);
		return value == null ? defaultSpeed : parseValue(name, value, unit);
	}

	@Override
	public void endElement(String name, CharSequence text) throws SAXException {
		switch (state) {
		case NONE:
			finishSection(name);
			break;
		case SCALE:
			// The scale is stored as its ratio, e.g. 87 for H0.
			Scale scale = Scale.fromRatio(XmlAttributes.parseFloat(name, text));
			if (scale == null) {
				throw XmlErrors.invalidNumber(name, text.toString());
			}
			getStore().setScale(scale);
			state = SettingsState.NONE;
			break;
		case GAUGE:
			getStore().setGauge((Gauge) XmlAttributes.parseEnumConstant(Gauge.class, name, name, text.toString()));
			state = SettingsState.NONE;
			break;
		case SPEEDS:
			state = SettingsState.NONE;
			break;
		}
	}

	@Override
	public Object getResult() {
		return getStore();
	}
}
