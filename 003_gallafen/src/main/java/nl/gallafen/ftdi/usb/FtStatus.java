/*
 * Status codes 0 to 18 of the native driver, each with a readable message; Device and
 * FtdiException turn a negated code returned by a native call into one of these.
 */
package nl.gallafen.ftdi.usb;

public enum FtStatus
{
		  OK(0, "Ok")
		, INVALID_HANDLE(1, "Invalid handle")
		, DEVICE_NOT_FOUND(2, "Device not found")
		, DEVICE_NOT_OPENED(3, "Device not opened")
		, IO_ERROR(4, "I/O error")
		, INSUFFICIENT_RESOURCES(5, "Insufficient resources")
		, INVALID_PARAMETER(6, "Invalid parameter")
		, INVALID_BAUD_RATE(7, "Invalid baudrate")
		, DEVICE_NOT_OPENED_FOR_ERASE(8, "Device not opened for erase")
		, DEVICE_NOT_OPENED_FOR_WRITE(9, "Device not opened for write")
		, FAILED_TO_WRITE_DEVICE(10, "Failed to write to device")
		, EEPROM_READ_FAILED(11, "EEPROM read failed")
		, EEPROM_WRITE_FAILED(12, "EEPROM write failed")
		, EEPROM_ERASE_FAILED(13, "EEPROM erase failed")
		, EEPROM_NOT_PRESENT(14, "EEPROM not present")
		, EEPROM_NOT_PROGRAMMED(15, "EEPROM not programmed")
		, INVALID_ARGS(16, "Invalid arguments")
		, NOT_SUPPORTED(17, "Not supported")
		, OTHER_ERROR(18, "Other error");
	
	
	/**
	 * Device reads native results from -1 to -19 as negated status codes; values at -CODE_LIMIT or
	 * below pass through as data.
	 */
	public static final int CODE_LIMIT = 20;
	
	/**
	 * Cached because values() copies the array on every call.
	 */
	private static final FtStatus[] VALUES = values();
	
	/**
	 * Linear search; a code with no constant, such as 19 or 99, falls back to OK rather than
	 * failing.
	 */
	public static FtStatus fromCode(int code)
	{
		for (FtStatus s : VALUES)
			if (s.code == code)
				return s;
		
		return OK;
	}
	
	private final int    code;
	private final String message;

	private FtStatus(int code, String message) { this.code = code; this.message = message; }
	
	public int    getCode   () { return code;     }
	public String getMessage() { return message;  }
	
	/**
	 * Lets callers single out I/O errors (code 4) from other failures.
	 */
	public boolean isIoError() { return this == IO_ERROR; }
	
	@Override
	public String toString() { return message; }
}
