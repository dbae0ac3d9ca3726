package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.input.SpeedLimits;

/**
 * Fields for the speed limits of the blocks, shown in the speed unit of the user.
 */
final class BlockSpeedSettings {

	private final NumberEnumFormatter unit;
	private final FloatField maximum = FloatField.create("block.speed.max", 0f, 1000f, 1f, 0f);
	private final FloatField expectedStop = FloatField.create("block.speed.stop.expected", 0f, 1000f, 1f, 0f);
	private final FloatField restricted = FloatField.create("block.speed.restricted", 0f, 1000f, 1f, 0f);
	private final FloatField brake = FloatField.create("block.speed.brake", 0f, 1000f, 1f, 0f);
	private final FloatField station = FloatField.create("block.speed.station", 0f, 1000f, 1f, 0f);
	private final FloatField shunt = FloatField.create("block.speed.shunt", 0f, 1000f, 1f, 0f);
	private final FloatField display = FloatField.create("block.speed.display", 0f, 1000f, 1f, 0f);

	BlockSpeedSettings(NumberEnumFormatter unit) {
		this.unit = unit;
		setSpeeds(SpeedLimits.DEFAULT);
	}

	void addFieldsTo(FormBuilder builder) {
		addField(builder, maximum);
		addField(builder, expectedStop);
		addField(builder, restricted);
		addField(builder, brake);
		addField(builder, station);
		addField(builder, shunt);
		addField(builder, display);
	}

	private static void addField(FormBuilder builder, FloatField field) {
		builder.add(field.getLabel());
		builder.add(field.getComponent());
	}

	/**
	 * The shown values are converted back from the unit of the user.
	 */
	SpeedLimits getSpeeds() {
		return SpeedLimits.of(unit.convertBack(maximum.getValue()), unit.convertBack(expectedStop.getValue()),
				unit.convertBack(restricted.getValue()), unit.convertBack(brake.getValue()),
				unit.convertBack(station.getValue()), unit.convertBack(shunt.getValue()),
				unit.convertBack(display.getValue()));
	}

	void setSpeeds(SpeedLimits speeds) {
		maximum.setValue(unit.convert(speeds.getMaximum()));
		expectedStop.setValue(unit.convert(speeds.getExpectedStop()));
		restricted.setValue(unit.convert(speeds.getRestricted()));
		brake.setValue(unit.convert(speeds.getBrake()));
		station.setValue(unit.convert(speeds.getStation()));
		shunt.setValue(unit.convert(speeds.getShunt()));
		display.setValue(unit.convert(speeds.getDisplay()));
	}
}
