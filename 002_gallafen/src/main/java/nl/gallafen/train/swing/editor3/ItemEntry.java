/*
 * Pairs a Span with an int index for the given panel; the item and the index are fixed when the
 * entry is built.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Span;

final class ItemEntry {
  private final Span item;
  private final int index;
  final FeedbackPointTablePanel owner;

  public ItemEntry(FeedbackPointTablePanel panel, Span item, int index) {
    owner = panel;
    this.item = item;
    this.index = index;
  }

  public Span getItem() {
    return item;
  }

  public int getIndex() {
    return index;
  }
}
