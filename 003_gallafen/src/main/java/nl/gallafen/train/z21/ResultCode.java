/*
 * Maps numeric result codes from the device to named outcomes with a description, and treats any
 * code outside 1 to 10 as UNKNOWN.
 */
package nl.gallafen.train.z21;

public enum ResultCode
{

	INTF_PC(1, "Error occured between interface and the PC"),
	INTF_CS(2, "Error occured between interface and the command station"),
	COMMUNICATIONS(3, "Unknown communication error"),
	NONE(4, "Command has been sent to command station"),
	NO_SLOT(5, "Command station no longer providing a timeslot"),
	OVERLFOW(6, "Buffer overflow"),
	RECOVERED(7, "Command station again providing a timeslot"),
	OFFLINE(8, "Currently it is not possible to send requests"),
	PARAMETER(9, "Error in request parameters"),
	MESSAGE(10, "Error within message"),
	UNKNOWN(-1, "Unkown error");

	private final static ResultCode[] BY_CODE;

	static
	{
		// Sixteen slots: codes 1 to 10 come from the constants, and UNKNOWN is skipped because its
		// code is -1. Slots 0 and 11 to 15 are then filled with UNKNOWN.
		BY_CODE = new ResultCode[0x10];

		for (ResultCode code : values())
		{
			if (code.hasCode())
			{
				BY_CODE[code.code] = code;
			}
		}

		for (int i = 0; i < BY_CODE.length; i++)
		{
			if (BY_CODE[i] == null)
			{
				BY_CODE[i] = UNKNOWN;
			}
		}
	}

	public static ResultCode fromCode(int code)
	{
		// The bounds check covers values the table cannot hold: fromCode(4) gives NONE, while
		// fromCode(-3) and fromCode(20) give UNKNOWN.
		return code >= 0 && code < BY_CODE.length ? BY_CODE[code] : UNKNOWN;
	}

	private final int code;
	private final String description;

	ResultCode(
		int code,
		String description)
	{
		this.code = code;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean hasCode()
	{
		return code >= 0;
	}

	public boolean isSent()
	{
		return this == NONE;
	}

	public boolean isFailure()
	{
		// RECOVERED counts as neither sent nor failed.
		return this != NONE && this != RECOVERED;
	}

	@Override
	public String toString()
	{
		// Example: "(4) : Command has been sent to command station".
		return '(' + String.valueOf(code) + ')' + " : " + description;
	}

}
