/*
 * Describes a Sensor through TextFormat, returning NONE_TEXT for null. Before describing, it casts
 * the sensor to LocomotiveHolder so that the inherited update can take the scale from its
 * locomotive's interface while the direction is negative.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.LocomotiveHolder;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.renderer.TextFormat;

/**
 * Formats a Sensor.
 */
public final class ItemFormatter extends BaseValueFormatter {

	@Override
	protected Scale resolve(Connection2 con) {
		return con.getScale();
	}

	public String formatSignal(Sensor signal) {
		String s;
		if (signal == null)
			s = TextFormat.NONE_TEXT;
		else {
			update((LocomotiveHolder) signal);
			s = TextFormat.describeRollingStock(signal, quantityFormatter);
		}
		return s;
	}

}
