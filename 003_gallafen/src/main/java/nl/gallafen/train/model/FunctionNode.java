package nl.gallafen.train.model;

/**
 * One function of a decoder, in the list of its functions.
 */
public final class FunctionNode {

  private final int number;

  private final FunctionNode next;

  public FunctionNode(int number, FunctionNode next) {
    this.number = number;
    this.next = next;
  }

  public int getNumber() {
    return number;
  }

  /**
   * Returns null after the last function.
   */
  public FunctionNode next() {
    return next;
  }
}
