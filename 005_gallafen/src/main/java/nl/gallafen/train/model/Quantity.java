/*
 * Describes measured quantities with a code, a translated label, a unit and a printf pattern. The
 * codes fall into bands: 1 to 9 for voltage, 10 to 19 for current and 20 to 29 for temperature.
 * The isVoltage, isCurrent and isTemperature tests read those bands, so NONE (code 0) is in none
 * of them. Labels come from Messages when the enum is initialised, and numbered variants get " 1"
 * or " 2" appended to the shared label. fromCode falls back to NONE, and relative falls back to
 * the receiver.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Measured quantities with their label, unit and display format.
 */
public enum Quantity implements Coded {

	NONE               (0,  "-",  "?","2.2"),

	VOLTAGE            (1,  Messages.get("interface.device.voltage"),           "V","2.1"),
	VOLTAGE_SUPPLY     (2,  Messages.get("interface.device.voltage.supply"),    "V","2.1"),
	VOLTAGE_TRACK      (3,  Messages.get("interface.device.voltage.track"),     "V","2.1"),
	VOLTAGE_TRACK1     (4,  Messages.get("interface.device.voltage.track")+" 1","V","2.1"),
	VOLTAGE_TRACK2     (5,  Messages.get("interface.device.voltage.track")+" 2","V","2.1"),

	CURRENT            (10, Messages.get("interface.device.current"),             "A","1.3"),
	CURRENT_FILTERED   (11, Messages.get("interface.device.current.filtered"),    "A","1.3"),
	CURRENT_MAIN       (12, Messages.get("interface.device.track.main"),          "A","1.3"),
	CURRENT_BOOSTER    (13, Messages.get("interface.device.track.booster"),       "A","1.3"),
	CURRENT_PROGRAM    (14, Messages.get("interface.device.track.program"),       "A","1.3"),
	CURRENT_MAIN1      (15, Messages.get("interface.device.track.main")+" 1",     "A","1.3"),
	CURRENT_MAIN2      (16, Messages.get("interface.device.track.main")+" 2",     "A","1.3"),
	CURRENT_FILTERED1  (17, Messages.get("interface.device.current.filtered")+" 1","A","1.3"),
	CURRENT_FILTERED2  (18, Messages.get("interface.device.current.filtered")+" 2","A","1.3"),

	TEMPERATURE        (20, Messages.get("interface.device.temperature"),          "C","3.1"),
	TEMPERATURE1       (21, Messages.get("interface.device.temperature")+" 1",     "C","3.1"),
	TEMPERATURE2       (22, Messages.get("interface.device.temperature")+" 2",     "C","3.1");

	private static final CodeLookup registry=CodeLookup.of(values());

	public static Quantity fromCode(int code){
		return (Quantity)registry.get(code, NONE);
	}

	/**
	 * Numeric code for this quantity:
	 * <ul>
	 *     <li>voltage: codes 1-9;</li>
	 *     <li>current: codes 10-19;</li>
	 *     <li>temperature: codes 20-29;</li>
	 * </ul>
	 */
	private final int code;

	/**
	 * Translated label for this quantity.
	 */
	private final String label;

	/**
	 * Unit of measured value for this quantity.
	 */
	private final String unit;

	/**
	 * Format string used by {@link #formatValue(float)}.
	 */
	private final String format;

	private Quantity(int code, String label, String unit, String format){
		this.code   =code;
		this.label  =label;
		this.unit   =unit;
		// Builds the full pattern once. VOLTAGE's "2.1" becomes "%2.1f V", so 12.34f prints as
		// "12.3 V". CURRENT's "1.3" becomes "%1.3f A", so 0.5f prints as "0.500 A".
		this.format="%"+format+"f "+this.unit;
	}

	@Override
	public int getCode(){
		return this.code;
	}

	public String getLabel(){
		return this.label;
	}

	public String getUnit(){
		return this.unit;
	}

	public String formatValue(float value){
		// NaN skips String.format and shows "-.- " plus the unit. Other values use the default
		// locale, so the decimal separator can be a comma.
		return Float.isNaN(value)?"-.- "+this.unit:String.format(this.format, value);
	}

	public boolean isDefined(){
		return this!=NONE;
	}

	public boolean isVoltage(){
		// A new constant must keep to its band, or these tests will misclassify it.
		return this.code>0&&this.code<10;
	}

	public boolean isCurrent(){
		return this.code>=10&&this.code<20;
	}

	public boolean isTemperature(){
		return this.code>=20&&this.code<30;
	}

	public Quantity relative(int code){
		return (Quantity)registry.get(code, this);
	}

	@Override
	public String toString(){
		return this.label+" ("+this.unit+')';
	}

	@Override
	public Coded byCode(int code){
		return relative(code);
	}
}
