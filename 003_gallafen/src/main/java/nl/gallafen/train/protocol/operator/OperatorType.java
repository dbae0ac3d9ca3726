/*
 * Operator hardware kinds, each with a display label, a size and a maxSize. Operator uses maxSize
 * to set how many addresses a module covers.
 */
package nl.gallafen.train.protocol.operator;

public enum OperatorType
{
	/**
	 * Fallback for unrecognised hardware; it still spans 8 addresses.
	 */
	UNKNOWN	("?", 8, 8),

	WD_DC_4	("4-WD-DC", 4, 8),
	WD_AC_4	("4-WD-AC", 4, 8),
	WD_ACP_4("4-WD-ACP", 4, 8),
	WD_FS_2	("2-WD-FS", 2, 8),

	SD_FSM_2("2-SD-FSM", 2, 8),
	SD_FL_16("16-SD-FL", 16, 16),
	SD_FL_32("32-SD-FL", 32, 32),
	/**
	 * Size 1 but maxSize 8, so a module of this type still claims 8 addresses in Operator.covers.
	 */
	C_LED_4	("4-C-LED", 1, 8);

	private final String label;
	private final int size;
	private final int maxSize;

	private OperatorType(String label, int size, int maxSize)
	{
		this.label = label;
		this.size = size;
		this.maxSize = maxSize;
	}

	public String getLabel()
	{
		return label;
	}

	public int getSize()
	{
		return size;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public boolean isKnown()
	{
		// Only UNKNOWN gives false.
		return this != UNKNOWN;
	}

	public boolean isLed()
	{
		return this == C_LED_4;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
