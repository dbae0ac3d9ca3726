package nl.gallafen.train.model;

import java.util.BitSet;

/**
 * The function numbers a decoder has.
 */
public final class CvMap {

  private final BitSet functions;

  public CvMap(BitSet functions) {
    this.functions = (BitSet) functions.clone();
  }

  public boolean contains(int index) {
    return (index >= 0) && functions.get(index);
  }

  /**
   * Returns -1 when the decoder has no functions.
   */
  public int getMaxIndex() {
    return functions.length() - 1;
  }
}
