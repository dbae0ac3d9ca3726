package nl.gallafen.train.feedback;

import nl.gallafen.train.model.Address2;

/**
 * Builds the hardware address of a feedback module from its bus number and port offset: the bus
 * number in the high 16 bits, the offset in the low 16 bits.
 */
public final class FeedbackAddresses {

  private static final int OFFSET_BITS = 16;
  private static final int OFFSET_MASK = (1 << OFFSET_BITS) - 1;

  private FeedbackAddresses() {
  }

  public static Address2 toAddress(final int busNr, final int offset) {
    return Address2.of((busNr << OFFSET_BITS) | (offset & OFFSET_MASK));
  }

  public static int getOffset(final Address2 address) {
    return address.getValue() & OFFSET_MASK;
  }
}
