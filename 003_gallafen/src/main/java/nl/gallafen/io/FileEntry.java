/*
 * Immutable description of one directory listing entry: name, flag set, size and modification
 * time. create hands out shared constants for the empty name and for "..", and resolvePath and
 * resolve detect the ".." constant by identity to step up one level instead of adding a child.
 * Sorting puts directories before files, then orders by name ignoring case. Equality compares all
 * four fields while the hash uses the name only.
 */
package nl.gallafen.io;

import java.time.Instant;
import nl.gallafen.file.FileLocation;
import nl.gallafen.util.Comparisons;
import nl.gallafen.util.FlagSet;

public final class FileEntry implements Comparable {

  private static final Instant EPOCH = Instant.EPOCH;
  public static final FileEntry EMPTY = new FileEntry("", FlagSet.of(FileFlag.DIRECTORY), 0L,
      EPOCH);
  public static final FileEntry PARENT_DIR = new FileEntry("..", FlagSet.of(FileFlag.DIRECTORY), 0L,
      EPOCH);
  /**
   * A plain file with a name of typical length, for sizing a name column.
   */
  public static final FileEntry PROTOTYPE = new FileEntry("layout-file-name.xml",
      FlagSet.noneOf(FileFlag.class), 0L, EPOCH);

  public static FileEntry create(String name, FlagSet flags, long size, Instant lastModified) {
    assert lastModified != null : "Last modified cannot be null";
    // Both special names return shared constants and ignore the given flags, size and time, so
    // ".." is always a directory of size 0 with epoch time.
    if (name.isEmpty()) {
      return EMPTY;
    } else if (name.equals(PARENT_DIR.name)) {
      return PARENT_DIR;
    }
    return new FileEntry(name, flags, size, lastModified);
  }

  private final String name;
  private final FlagSet attributes;
  private final long size;
  private final Instant lastModified;

  private FileEntry(String name, FlagSet attributes, long size, Instant lastModified) {
    this.name = name;
    this.attributes = attributes;
    this.size = size;
    this.lastModified = lastModified;
  }

  public boolean hasEpochTime() {
    // Compares by reference with Instant.EPOCH, so it is true for the constants and for entries
    // created with that same instance.
    return lastModified == EPOCH;
  }

  public String getName() {
    return name;
  }

  public long getSize() {
    return size;
  }

  public Instant getLastModified() {
    return lastModified;
  }

  public FlagSet getAttributes() {
    return attributes;
  }

  public boolean isDirectory() {
    return attributes.hasFlag(FileFlag.DIRECTORY);
  }

  public boolean isHidden() {
    return attributes.hasFlag(FileFlag.HIDDEN);
  }

  public boolean isSymbolicLink() {
    return attributes.hasFlag(FileFlag.SYMBOLIC_LINK);
  }

  public boolean hasSuffix(String... suffixes) {
    final int len = name.length();
    for (String suffix : suffixes) {
      // suffixStart > 0 requires at least one character before the suffix, so a name equal to the
      // suffix does not match.
      int suffixStart = len - suffix.length();
      // Example: "notes.TXT" has length 9 and ".txt" length 4, so suffixStart is 5 and the
      // case-insensitive compare matches.
      if (suffixStart > 0 && name.substring(suffixStart).equalsIgnoreCase(suffix)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the name only; entries that are equal always share a name, so equal entries get equal
    // hashes.
    return name.hashCode();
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
        eq = equalsEntry((FileEntry) o);
      }
    }
    return eq;
  }

  public boolean equalsEntry(FileEntry that) {
    return name.equals(that.name) && size == that.size
        && Comparisons.equalsNullSafe((Object) lastModified, (Object) that.lastModified)
        && attributes.equals(that.attributes);
  }

  public int compareEntries(FileEntry that) {
    // Directories sort first: directory "zeta" precedes file "Alpha", while files "b.txt" and
    // "A.txt" order as "A.txt" then "b.txt".
    if (isDirectory()) {
      if (!that.isDirectory()) {
        return -1;
      }
    } else if (that.isDirectory()) {
      return 1;
    }
    return name.compareToIgnoreCase(that.name);
  }

  @Override
  public String toString() {
    return "File name=" + name + ", size=" + size;
  }

  public FilePath resolvePath(FilePath root) {
    if (this == PARENT_DIR) {
      return root == null ? null : root.getParent();
    } else {
      // With a null root this gives a one-part path; the EMPTY entry's empty name returns root
      // unchanged.
      return FilePath.child(root, name);
    }
  }

  public FileLocation resolve(FileLocation root) {
    // As resolvePath: the shared ".." instance steps up one level, a null root stays null.
    if (this == PARENT_DIR) {
      return root == null ? null : root.getParent();
    } else {
      return FileLocation.child(root, name);
    }
  }

  @Override
  public int compareTo(Object that) {
    // The cast throws ClassCastException when given anything other than a FileEntry.
    return compareEntries((FileEntry) that);
  }

}
