package nl.gallafen.train.control2;

/**
 * Number of S88 feedback modules on each of the left, middle and right chains.
 */
public final class FeedbackCount {
  private final int left;
  private final int middle;
  private final int right;
  
  public FeedbackCount(int left, int middle, int right) {
    this.left = left;
    this.middle = middle;
    this.right = right;
  }
  
  public int getLeft() {
    return left;
  }
  
  public int getMiddle() {
    return middle;
  }
  
  public int getRight() {
    return right;
  }
  
  public int getTotal() {
    // The modules of all three chains together.
    return left + middle + right;
  }
}
