package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

public enum DecoderType2 implements TrainOptions {
	/**
	 * The first number is the code, which getPriority also returns.
	 */
	NONE        (0,   "-", null),
	DEFAULT     (12,  Messages.get("decoder.default"), null),
	RSLX        (8,   "SLX 815/819", "Rautenhaus"),
	BIDIB       (1,   "BiDiB StepControl", "Fichtelbahn");

	private final int code;
	private final String label;
	private final String manufacturer;

  DecoderType2(int code, String label, String manufacturer) {
    this.code = code;
    this.label = label;
    this.manufacturer = manufacturer;
  }

  /**
   * @return whether this is a decoder switched through its plain address: every type but none, which
   *         is switched through an activation address and a direction address
   */
  public boolean isDefault() {
    return this != NONE;
  }

  /**
   * The bus decoder reports its position itself, so it needs no feedback of its own.
   */
  public boolean hasBuiltInFeedback() {
    return this == BIDIB;
  }

  @Override
  public int getPriority() {
  	return code;
  }

  @Override
  public String getName() {
    return label;
  }

  @Override
  public String getDescription() {
		return manufacturer;
  }

  @Override
  public String toString() {
    return label;
  }

	@Override
	public boolean isShed() {
		// Every decoder type except NONE counts as shed.
		return this != NONE;
	}

  @Override
  public boolean isPassenger() {
    return this == DEFAULT;
  }

  @Override
  public boolean isFreight() {
    return this == RSLX;
  }

  @Override
  public boolean isPassing() {
    return (this == NONE) || (this == BIDIB);
  }

	@Override
	public boolean isOpen() {
		return this == RSLX;
	}

  @Override
  public boolean isClosed() {
    return false;
  }
}
