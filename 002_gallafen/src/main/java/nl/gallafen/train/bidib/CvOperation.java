package nl.gallafen.train.bidib;

/**
 * The operation of a BiDiB programming-on-the-main command (MSG_CS_POM), by its operation code.
 */
public enum CvOperation {
	READ_BLOCK(0x00),
	READ_BYTE(0x01),
	WRITE_BIT(0x02),
	WRITE_BYTE(0x03);

	private final int code;

	CvOperation(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
