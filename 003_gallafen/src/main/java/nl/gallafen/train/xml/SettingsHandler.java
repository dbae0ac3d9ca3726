/*
 * Reads the "settings" element and applies it to the layout's TrainContext rather than returning a
 * result. Scale, gauge, speeds and comment are held in fields and written by saveSettings when the
 * settings element itself closes; each options group is handed to its own OptionsHandler child,
 * and its flags are written as soon as that child ends. The state field tracks the open child,
 * while trainState records whether gauge and speeds sit inside "train", so their end returns to
 * TRAIN or to NONE.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainControlOption;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class SettingsHandler extends ElementHandler {
	
	/**
	 * One OptionsHandler per option enum: accessory options at top level, train and car options
	 * inside their elements.
	 */
	private final OptionsHandler accessoryOptions;
	private final OptionsHandler trainOptions;
	private final OptionsHandler carOptions;
	private final TrainContext document;
	/**
	 * Pending values, starting at defaults, compared and written only in saveSettings.
	 */
	private Scale scale = Scale.DEFAULT;
	private Gauge gauge = Gauge.DEFAULT;
	private SpeedLimits speeds = SpeedLimits.DEFAULT;
	private String comment = "";
	private SettingsState state = SettingsState.NONE;
	private SettingsState trainState = SettingsState.NONE;

	public SettingsHandler(ConfigContext context) {
		super(context);
		this.document = context.getLayout();
		this.accessoryOptions =
			new OptionsHandler(context, ControlOption.class);
		this.trainOptions =
			new OptionsHandler(context, TrainControlOption.class);
		this.carOptions =
			new OptionsHandler(context, CarControlOption.class);
	}
	
	@Override
	public void reset() {
		this.scale = Scale.DEFAULT;
		this.gauge = Gauge.DEFAULT;
		this.speeds = SpeedLimits.DEFAULT;
		this.comment = "";
	}

	@Override
	public String elementName() {
		return "settings";
	}
	
	@Override
	public void onStart(final Attributes attributes) {
		super.onStart(attributes);
		this.state = SettingsState.NONE;
	}

	@Override
	public void onChildStart(String name, Attributes attributes) {
		switch (this.state) {
		case NONE:
			// Each new top-level child clears trainState and only "train" sets it again, so a
			// top-level gauge or speeds returns to NONE.
			this.trainState = SettingsState.NONE;
			if ("scale".equals(name)) {
				this.state = SettingsState.SCALE;
			} else if ("options".equals(name)) {
				this.state = SettingsState.OPTIONS;
				enterChild(this.accessoryOptions, attributes);
			} else if ("train".equals(name)) {
				this.state = SettingsState.TRAIN;
				this.trainState = SettingsState.TRAIN;
			} else if ("car".equals(name)) {
				this.state = SettingsState.CAR;
			} else if ("gauge".equals(name)) {
				this.state = SettingsState.TRAIN_GAUGE;
			} else if ("speeds".equals(name)) {
				this.state = SettingsState.TRAIN_SPEEDS;
				// Speeds come from attributes, so they are read at the start tag and the end only
				// restores state.
				this.speeds = readSpeeds(name, attributes);
			} else if ("comment".equals(name)) {
				this.state = SettingsState.COMMENT;
			} else {
				rejectSubtag(name);
			}
			break;
		case TRAIN:
			if ("gauge".equals(name)) {
				this.state = SettingsState.TRAIN_GAUGE;
			} else if ("speeds".equals(name)) {
				this.state = SettingsState.TRAIN_SPEEDS;
				this.speeds = readSpeeds(name, attributes);
			} else if ("options".equals(name)) {
				this.state = SettingsState.TRAIN_OPTIONS;
				enterChild(this.trainOptions, attributes);
			} else {
				rejectSubtag(name);
			}
			break;
		case CAR:
			if ("options".equals(name)) {
				this.state = SettingsState.CAR_OPTIONS;
				enterChild(this.carOptions, attributes);
			} else {
				rejectSubtag(name);
			}
			break;
		default:
			rejectSubtag(name);
			break;
		}
	}

	@Override
	public void onChildText(String name, CharSequence text) {
		switch (this.state) {
		case NONE:
			saveSettings();
			// this will end the parser for 'text-only elements'
			endIfMatches(name);
			break;
		case SCALE:
			// Example: text "87" parses to 87.0 and becomes Scale.fromRatio(87.0).
			this.scale = Scale.fromRatio(AttributeReader.parseFloat(name, text));
			this.state = SettingsState.NONE;
			break;
		case COMMENT:
			this.comment = AttributeReader.asText(name, text);
			this.state = SettingsState.NONE;
			break;
		case TRAIN_GAUGE:
			this.gauge = (Gauge) AttributeReader.parseEnum(Gauge.class, name, text);
			// After a gauge, state returns to trainState: TRAIN inside "train", else NONE.
			this.state = this.trainState;
			break;
		case TRAIN_SPEEDS:
			this.state = this.trainState;
			break;
		default:
			// Closing "train" or "car" lands here and goes back to NONE; for example car, then
			// options gives CAR_OPTIONS, its end restores CAR, then the car end resets to NONE.
			this.state = SettingsState.NONE;
			break;
		}
	}
	
	@Override
	public void onChildEnd(XmlElementHandler child) {
		switch (this.state) {
		case OPTIONS:
			// Flags are taken only when the ending child is the handler opened for this state; the
			// super call below runs for every child.
			if (child == this.accessoryOptions) {
				this.document.setOptions(this.accessoryOptions.getFlags());
				this.state = SettingsState.NONE;
			}
			break;
		case TRAIN_OPTIONS:
			if (child == this.trainOptions) {
				this.document.setTrainOptions(this.trainOptions.getFlags());
				this.state = this.trainState;
			}
			break;
		case CAR_OPTIONS:
			if (child == this.carOptions) {
				this.document.setCarOptions(this.carOptions.getFlags());
				this.state = SettingsState.CAR;
			}
			break;
		default:
			break;
		}
		super.onChildEnd(child);
	}

	private void saveSettings() {
		final DecoderSettings settings = this.document.getDecoderSettings();
		// Each value is written only when it differs from what the decoder settings already hold,
		// so unchanged settings trigger no setter.
		if (!this.scale.equals(settings.getSensor())) {
			this.document.setLimits(this.scale);
		}
		if (!this.gauge.equals(settings.getSettings())) {
			this.document.setGauge(this.gauge);
		}
		if (!this.speeds.equals(settings.getMode())) {
			this.document.setTrainSpeeds(this.speeds);
		}
		if (!this.comment.equals(settings.getName())) {
			this.document.setComment(this.comment);
		}
	}
	
	private static SpeedLimits readSpeeds(final String name, final Attributes attributes) {
		final SpeedUnit unit = readSpeedUnit(name, attributes);
		final SpeedLimits defaults = SpeedLimits.DEFAULT;
		// Each missing attribute falls back to the matching SpeedLimits.DEFAULT value.
		final float max = AttributeReader.getFloat(name, attributes, "max", defaults.getMaximum());
		final float expectedStop = AttributeReader.getFloat(name, attributes, "expected-stop", defaults.getExpectedStop());
		final float restricted = AttributeReader.getFloat(name, attributes, "restricted", defaults.getRestricted());
		final float brake = AttributeReader.getFloat(name, attributes, "brake", defaults.getBrake());
		final float stop = AttributeReader.getFloat(name, attributes, "station", defaults.getStation());
		final float shunt = AttributeReader.getFloat(name, attributes, "shunt", defaults.getShunt());
		final float display = AttributeReader.getFloat(name, attributes, "factor", defaults.getDisplay());
		// The six speeds are converted by the unit's scale, while "factor" is passed through
		// unchanged.
		return SpeedLimits.of(unit.scale(max), unit.scale(expectedStop),
			unit.scale(restricted), unit.scale(brake), unit.scale(stop),
			unit.scale(shunt), display);
	}

	@Override
	public Object getResult() {
		// Null because the results are written into the TrainContext instead.
		return null;
	}
}
