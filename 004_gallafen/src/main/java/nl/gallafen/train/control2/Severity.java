/*
 * Maps a severity text by its first character only: '0', '1' and '2' give INFO, WARNING and ERROR.
 * Anything else, including empty or null, gives UNKNOWN with level -1.
 */
package nl.gallafen.train.control2;

public enum Severity
{
	UNKNOWN(-1),
	INFO(0),
	WARNING(1),
	ERROR(2);
	
	public static Severity parse(final String value)
	{
		if (value==null || value.length()==0) return UNKNOWN;
		switch (value.charAt(0))
		{
			case '0': return INFO;
			case '1': return WARNING;
			case '2': return ERROR;
			default: return UNKNOWN;
		}
	}
	
	private final int level;

	private Severity(final int level)
	{
		this.level = level;
	}
	
	public int getLevel()
	{
		return level;
	}

	public String getName()
	{
		return this.name();
	}
}
