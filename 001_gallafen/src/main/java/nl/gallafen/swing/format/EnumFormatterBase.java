package nl.gallafen.swing.format;

import java.text.NumberFormat;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.formatter.ConversionFormatter;
import nl.gallafen.util.Gauge;

/**
 * Conversion formatter over the constants of one unit enum: values are kept in the from unit and
 * shown in the to unit, and typed text may end in the symbol of any of the constants.
 *
 * @param <E> the unit enum
 */
public abstract class EnumFormatterBase<E extends Gauge> extends ConversionFormatter {

	private static final long serialVersionUID = -2779457426409738147L;

	/**
	 * Value given for blank text.
	 */
	protected static final Float defaultMode = ZERO_VALUE;

	protected EnumFormatterBase(E from, E to, Float nullValue) {
		super(from, to, nullValue);
	}

	protected EnumFormatterBase(E from, E to, NumberFormat format, Float nullValue) {
		super(from, to, format, nullValue);
	}

	/**
	 * @return all units of the enum, the symbols accepted at the end of typed text
	 */
	protected abstract E[] getConstants();

	/**
	 * Convert a value from one unit to another.
	 */
	protected abstract float interpolateValue(E from, E to, float fraction);

	@Override
	protected final Gauge[] getUnits() {
		return getConstants();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final float convert(Gauge from, Gauge to, float value) {
		return interpolateValue((E) from, (E) to, value);
	}

	@SuppressWarnings("unchecked")
	public final E getFrom() {
		return (E) getFromUnit();
	}

	@SuppressWarnings("unchecked")
	public final E getTo() {
		return (E) getToUnit();
	}

	/**
	 * @return the unit values are shown in
	 */
	public final E getUnit() {
		return getTo();
	}

	/**
	 * Format a value in the shown unit, with or without its symbol.
	 */
	public String format(float value, boolean addUnit) {
		return formatValue(value, addUnit);
	}

	/**
	 * Close a value written by appendValue with the symbol of the shown unit.
	 */
	public void appendClose(StringBuilder buffer) {
		appendUnit(buffer);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public void removeListener(ChangeListener listener) {
		removeChangeListener(listener);
	}

	/**
	 * Show values in another unit; listeners are told when it changes.
	 */
	public void setValue(E unit) {
		setToUnit(unit);
	}
}
