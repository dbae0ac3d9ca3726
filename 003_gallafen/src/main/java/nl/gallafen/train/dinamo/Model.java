package nl.gallafen.train.dinamo;

/**
 * The code packs a 2-bit group into bits 4-5 and a 4-bit slot into bits 0-3; for example TM44 is 1
 * << 4 | 1, which gives group 1 and slot 1.
 */
public enum Model
{
	// Next code contains 2-bit group and 4-bit slot for decoder address.
	UNKWOWN(0, "???", 0),
	TMH(1 << 4, "TM-H", 16),
	TM44(1 << 4 | 1, "TM44", 32),
	UCCI(1 << 4 | 2, "UCCI", 16),
	PM32(2 << 4, "PM32", 8),
	OC32(3 << 4, "OC32", 16);

	/** Encoded group + slot. */
	private final int code;
	private final String label;
	private final int width;

	public static Model fromCodes(int group, int slot)
	{
		// Groups 2 and 3 map to one model regardless of slot. Any other group, including 0, is
		// decided by slot alone, so group 0 with slot 1 still yields TM44.
		if (group == 3)
		{
			return OC32;
		}
		if (group == 2)
		{
			return PM32;
		}

		switch (slot)
		{
			case 0:
				return TMH;
			case 1:
				return TM44;
			case 2:
				return UCCI;
		}
		return UNKWOWN;
	}

	Model(int code, String label, int width)
	{
		this.code = code;
		this.label = label;
		this.width = width;
	}

	public int getCode()
	{
		return code;
	}

	public int getGroup()
	{
		return (code >> 4) & 3;
	}

	public int getSlot()
	{
		return code & 15;
	}

	public String getLabel()
	{
		return label;
	}

	public int getWidth()
	{
		return width;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public boolean isTm44()
	{
		return this == TM44;
	}

	public boolean isTmh()
	{
		return this == TMH;
	}

	/**
	 * @return true for the TM44 type.
	 */
	public boolean isTm44Type()
	{
		return this == TM44;
	}

	public boolean isUcci()
	{
		return this == UCCI;
	}

	public boolean isOc32()
	{
		return this == OC32;
	}

	/**
	 * @return true for the modules that drive outputs: PM32 and OC32.
	 */
	public boolean hasOutputs()
	{
		return this == PM32 || this == OC32;
	}

	/**
	 * Turns 0-based index into Model specific label. E.g. TM44: 1p, 1s, 2p, 2s,
	 * 3p, etc.
	 * 
	 * @param index 0-based
	 * @return 1-based decoder specific label.
	 */
	public String formatIndex(final int index)
	{
		if (this != TM44)
		{
			return Integer.toString(index + 1);
		}
		// Two entries per decoder: index 5 gives decoder (5 >> 1) + 1 = 3 with the odd bit 's', so
		// "3s". Index 4 gives "3p".
		final int decoderIndex = (index >> 1) + 1;
		final String coil = (index & 1) == 0 ? "p" : "s";
		return decoderIndex + coil;
	}
}
