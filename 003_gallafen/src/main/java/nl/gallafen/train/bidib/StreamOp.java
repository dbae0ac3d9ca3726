package nl.gallafen.train.bidib;

/**
 * Stream operation codes.
 */
public enum StreamOp {
  READ_BLOCK(0),
  READ_BYTE(1),
  WRITE_BIT(2),
  WRITE_BYTE(3)
  ;

  private final int code;

  StreamOp(final int code) {
    this.code = code;
  }

  /**
   * Returns the numeric code of this operation.
   *
   * @return the code
   */
  public int getCode() {
    return this.code;
  }
}
