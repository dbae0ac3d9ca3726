package nl.gallafen.io;

import java.util.Comparator;

/**
 * The orders in which a listing of file entries can be sorted.
 */
public enum SortMode implements Comparator {

  /** Keeps the order of the listing: every pair of entries compares equal. */
  NONE,

  /** Directories first, then by name ignoring case. */
  NAME,

  /** By size, smallest first. */
  SIZE,

  /** By time of last change, oldest first. */
  MODIFIED;

  @Override
  public int compare(Object o1, Object o2) {
    final FileEntry a = (FileEntry) o1;
    final FileEntry b = (FileEntry) o2;
    switch (this) {
      case NAME:
        return a.compareEntries(b);
      case SIZE:
        return Long.compare(a.getSize(), b.getSize());
      case MODIFIED:
        return a.getLastModified().compareTo(b.getLastModified());
      default:
        return 0;
    }
  }
}
