package nl.gallafen.train.swing.format;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.logging.Logger;

import nl.gallafen.train.measure.Unit;

/**
 * Abstract superclass of number Formatters that can convert between Units.
 */
public abstract class ConvertibleNumberFormatter extends ListenableFormatter {

	private static final long serialVersionUID = 828741135748644222L;

	private static final Logger logger = Logger
			.getLogger(ConvertibleNumberFormatter.class.getName());

	public static final Float NAN_VALUE = Float.NaN;
	public static final Float ZERO_VALUE = 0f;

	private static final String UNKNOWN_TEXT = "?";


	private final NumberFormat numberFormat;
	private final Float emptyValue;
	private final Unit fromUnit;
	/**
	 * Only toUnit can change, through setToUnit. fromUnit is the fixed unit in which values are
	 * stored and returned.
	 */
	private volatile Unit toUnit;

	protected ConvertibleNumberFormatter(Unit fromUnit, Unit toUnit,
			Float emptyValue) {
		this(fromUnit, toUnit, NumberFormat.getNumberInstance(), emptyValue);
	}

	protected ConvertibleNumberFormatter(Unit fromUnit, Unit toUnit,
			NumberFormat numberFormat, Float emptyValue) {
		this.numberFormat = numberFormat;
		this.fromUnit = fromUnit;
		this.toUnit = toUnit;
		this.emptyValue = emptyValue;
	}

	protected abstract Unit[] getUnits();

	protected abstract float convert(Unit fromUnit, Unit toUnit, float value);

	/**
	 * convert value from the source to the target unit;
	 * 
	 * @param value the value to convert
	 * @return the converted value
	 */
	public float convertForward(float value) {
		return convert(fromUnit, toUnit, value);
	}

	/**
	 * convert value <em>from</em> the target <em>to</em> the source unit;
	 * 
	 * @param value the value to convert
	 * @return the converted value
	 */
	public float convertReverse(float value) {
		return convert(toUnit, fromUnit, value);
	}

	public final NumberFormat getFormat() {
		return numberFormat;
	}

	public final Unit getFromUnit() {
		return fromUnit;
	}

	public final Unit getToUnit() {
		return toUnit;
	}

	/**
	 * A null or equal unit is ignored, and listeners hear only real changes.
	 */
	public void setToUnit(Unit unit) {
		if (unit != null && !this.toUnit.equals(unit)) {
			toUnit = unit;
			fireStateChanged();
		}
	}

	@Override
	public String valueToString(Object value) {
		String s;
		// Null or empty shows just the unit label. Strings pass through unchanged, and numbers are
		// converted to toUnit.
		if (value == null || "".equals(value))
			s = toUnit.getLabel();
		else if (value instanceof String)
			s = (String) value;
		else {
			if (value instanceof Number) {
				s = formatFloat(((Number) value).floatValue(), true);
			} else {
				s = numberFormat.format(value) + unitSuffix();
			}
		}
		return s;
	}

	/**
	 * NaN is shown as "?" instead of being converted.
	 */
	public String formatFloat(float value, boolean withSuffix) {
		String s;
		if (Float.isNaN(value)) {
			s = UNKNOWN_TEXT;
		} else {
			float converted = convertForward(value);
			s = numberFormat.format(converted);
		}
		if (withSuffix)
			s += unitSuffix();
		return s;
	}

	/**
	 * Appends the converted value to the supplied string argument.
	 * 
	 * @param str the target for appends.
	 * @param value the value to format.
	 */
	public void appendValue(Appendable str, float value) {
		// An IOException from the target is only logged, never thrown.
		try {
			if (Float.isNaN(value)) {
				str.append(UNKNOWN_TEXT);
			} else {
				float converted = convertForward(value);
				str.append(numberFormat.format(converted));
			}
		} catch (IOException ex) {
			logger.warning(ex.getMessage());
		}
	}
	
	/**
	 * Appends the unit suffix to the supplied string
	 * argument.
	 * 
	 * @param str the target for appends.
	 */
	public void appendUnit(Appendable str) {
		try {
			String suffix = toUnit.getLabel();
			if (!suffix.startsWith("/"))
				str.append(' ');
			str.append(suffix);
		} catch (IOException ex) {
			logger.warning(ex.getMessage());
		}
	}

	/**
	 * A label starting with "/" attaches directly; any other label gets a leading space, for
	 * example "5 m" but "5/h".
	 */
	private String unitSuffix() {
		String suffix = toUnit.getLabel();
		if (!suffix.startsWith("/"))
			suffix = ' ' + suffix;
		return suffix;
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		Object v;
		// Blank text parses to emptyValue.
		if (text.trim().length() == 0)
			v = emptyValue;
		else {
			Unit unit = toUnit;
			String t = text;
			// The first unit whose label ends the text wins, so unit order matters when one label
			// ends another. Single-character text is never checked for a suffix.
			if (text.length() > 1) {
				for (Unit u : getUnits()) {
					String suffix = u.getLabel();
					if (text.endsWith(suffix)) {
						t = text.substring(0, text.length() - suffix.length())
								.trim();
						unit = u;
						break;
					}
				}
			}
			// A unit label alone, as shown for a null value, parses to emptyValue like blank text.
			if (t.length() == 0)
				return emptyValue;
			// The typed number is converted from the unit it was typed in back to fromUnit.
			Number n = numberFormat.parse(t);
			if (n == null)
				v = null;
			else
				v = convert(unit, fromUnit, n.floatValue());
		}
		return v;
	}
}
