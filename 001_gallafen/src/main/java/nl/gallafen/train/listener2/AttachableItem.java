/*
 * Holds at most one Attachment and keeps one listener, built once by createLayer, registered on
 * whichever Attachment is current. Items sort by their attachment's sort key, and items without
 * one sort first.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attachment;

public abstract class AttachableItem implements Comparable {

  /**
   * Runs during the superclass constructor, before subclass fields are set, so createLayer must
   * not depend on them.
   */
  private final BaseListener layer = createLayer();
  private Attachment attached;

  protected AttachableItem() {
  }

  /**
   * Creates the listener that is registered on the attached {@link Attachment}.
   */
  protected abstract BaseListener createLayer();

  public synchronized Attachment getAttached() {
    return this.attached;
  }

  public void attach(Attachment value) {

    boolean changed = false;
    synchronized (this) {
      // Reference comparison: attaching the same object again does nothing and fires no callback.
      if (this.attached != value) {
        if (this.attached != null) {
          this.attached.removeListener(layer);
        }

        this.attached = value;

        if (value != null) {
          value.addListener(layer);
        }
        changed = true;
      }
    }
    // Called outside the lock, and also called with null when detaching.
    if (changed) {
      onAttached(value);
    }
  }

  protected abstract void onAttached(Attachment value);

  public int compareItems(AttachableItem other) {
    Attachment ownAttached = getAttached();
    Attachment otherAttached = other.getAttached();
    if (ownAttached == null) {
      return (otherAttached == null) ? 0 : -1;
    }
    if (otherAttached == null) {
      return 1;
    }
    return ownAttached.getSortKey().compareTo(otherAttached.getSortKey());
  }

  @Override
  public int compareTo(Object o) {
    return compareItems((AttachableItem) o);
  }
}
