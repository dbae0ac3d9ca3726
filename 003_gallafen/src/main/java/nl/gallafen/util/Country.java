package nl.gallafen.util;

/**
 * Country code(name) and display name. The country code is the 2-char name of each constant.
 */
public enum Country
{
	/**
	 * The constant names are the codes, so renaming a constant changes the stored code.
	 */
	NL("Nederland"), BE("België"), LU("Luxembourg"), FR("France"), AD("Andorra"), ES("España"),
	PT("Portugal"), DE("Deutschland"), AT("Österreich"), LI("Liechtenstein"), CH("Schweiz"),
	IT("Italia"), UK("United Kingdom"), IE("Ireland"), IS("Iceland"), DK("Denmark"),
	NO("Norway"), SE("Sweden"), FI("Finland"), EE("Estonia"), LT("Lithuania"), LV("Latvia"),
	PO("Polska"), CZ("Česká republika"), SK("Slovakia"), HU("Hungary"), SI("Slovenia"),
	HR("Croatia"), RS("Serbia"), AL("Albania"), GR("Greece"), MC("Macedonia"), BG("Bulgaria"),
	RO("Romania"), MD("Moldova"), UA("Ukraine"), BY("Belarus"), RU("Russia"), CA("Canada"),
	US("United States"), MX("Mexico"), BR("Brazil"), AR("Argentina"), CL("Chile"),
	NZ("New Zealand"), AU("Australia"), TH("Thailand"), PH("Philippines"), JP("Japan"),
	CN("China"), IN("India"), IL("Israel"), ZA("South Africa");

	/**
	 * Cached once so lookups do not call values() and copy the array each time.
	 */
	private static final ImmutableList COUNTRIES;
	static
	{
		COUNTRIES = ImmutableList.ofEnum(Country.class);
	}

	/**
	 * Return all country types.
	 */
	public static ImmutableList getAll()
	{
		return COUNTRIES;
	}

	/**
	 * Return the code for a country given it's name.
	 *
	 * @param countryName The name to match ignoring case. If no match, the name will be returned.
	 * @return The country code.
	 */
	public static String codeForName(final String countryName)
	{
		// Linear scan; matches the display name ignoring case, and null never matches.
		for (final Country c : (Iterable<Country>) COUNTRIES)
		{
			if (c.displayName.equalsIgnoreCase(countryName))
				return c.getCode();
		}
		// The input is returned unchanged when no name matches, so the caller cannot tell a miss
		// from a code.
		return countryName;
	}

	/**
	 * Return the name for a country given it's code.
	 *
	 * @param countryCode The code to match case sensitive. If no match, the code will be returned.
	 * @return The country name.
	 */
	public static String nameForCode(final String countryCode)
	{
		for (final Country c : (Iterable<Country>) COUNTRIES)
		{
			// Exact match on the code, so "nl" returns "nl", not the name.
			if (c.getCode().equals(countryCode))
				return c.getDisplayName();
		}
		return countryCode;
	}

	private final String displayName;

	private Country(final String name)
	{
		displayName = name;
	}

	/**
	 * The country code as stored as single name. This makes use of the enum's
	 * names.
	 *
	 * @return The country code, a 2 char code.
	 */
	public String getCode()
	{
		return name();
	}

	/**
	 * Return the country display name.
	 *
	 * @return The country name.
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public String toString()
	{
		return getCode() + " : " + getDisplayName();
	}
}
