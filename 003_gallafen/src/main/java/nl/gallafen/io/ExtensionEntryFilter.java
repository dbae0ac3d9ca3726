/*
 * Filters directory entries by a FileType: hidden entries are always rejected, then directories
 * always pass, and files pass when the type is unknown or matches the lowercased name. Equality
 * and hashing follow the wrapped FileType.
 */
package nl.gallafen.io;

public final class ExtensionEntryFilter implements EntryFilter {

  private final FileType filter;

  public ExtensionEntryFilter(FileType filter) {
    this.filter = filter;
  }

  @Override
  public boolean accept(FileEntry entry) {
    if (entry.isHidden()) {
      return false;
    }
    // An unknown FileType lets every visible entry through, so only hidden ones are dropped.
    return entry.isDirectory() || !filter.isKnown()
        || filter.matchesExtension(entry.getName().toLowerCase());
  }

  @Override
  public int hashCode() {
    return filter.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    if (this == o) {
      eq = true;
    } else {
      if (o == null || getClass() != o.getClass()) {
        eq = false;
      } else {
        ExtensionEntryFilter that = (ExtensionEntryFilter) o;
        // Compares filters by reference, so two filters are equal only when they hold the same
        // FileType instance.
        eq = filter == that.filter;
      }
    }
    return eq;
  }

  @Override
  public String toString() {
    return filter.toString();
  }

}
