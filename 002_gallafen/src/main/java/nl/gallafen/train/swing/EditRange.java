package nl.gallafen.train.swing;

/**
 * A range of feedback indexes within a module group, as chosen in the module edit dialog: the
 * first index, the target index for a move and the number of addresses.
 */
final class EditRange {

  private final int from;
  private final int to;
  private final int count;

  EditRange(int from, int to, int count) {
    this.from = from;
    this.to = to;
    this.count = count;
  }

  int from() {
    return from;
  }

  int to() {
    return to;
  }

  int count() {
    return count;
  }
}
