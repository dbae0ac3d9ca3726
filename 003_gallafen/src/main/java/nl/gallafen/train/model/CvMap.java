package nl.gallafen.train.model;

import java.util.BitSet;

/**
 * The function numbers a decoder has.
 */
public final class CvMap {

  private final BitSet functions;

  /**
   * The functions in the order of their numbers: the first is function 0; numbers with no
   * function (null) are left out.
   */
  public static CvMap of(Function2[] functions) {
    final BitSet numbers = new BitSet(functions.length);
    for (int i = 0; i < functions.length; i++) {
      if (functions[i] != null) {
        numbers.set(i);
      }
    }
    return new CvMap(numbers);
  }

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
