package nl.gallafen.io;

import java.io.File;

/**
 * Immutable path structure for file system entries that shares common path prefixes. FilePath
 * uses a linked structure where each component points to its parent, so multiple paths can share
 * the same ancestor components.
 * <p>
 * <ul>
 * <li><b>Prefix sharing:</b> Multiple paths with the same prefix share memory for the common
 * parts</li>
 * <li><b>Immutable:</b> All path components are immutable once created</li>
 * </ul>
 * <p>
 * <b>EMPTY instance:</b> The EMPTY constant represents an empty path and is a null reference.
 * @see FileEntry
 */
public final class FilePath {

  /**
   * The empty path is null, so every method taking a FilePath must accept null as "no components".
   */
  public static final FilePath EMPTY = null;

  public static FilePath fromFile(File file) {
    final String name = file.getName();
    File parent = file.getParentFile();
    // A parent named "~" ends the chain, so a path under the home directory starts below "~".
    if (parent == null || parent.getName().equals("~")) {
      return named(name);
    }
    return child(fromFile(parent), name);
  }

  public static FilePath named(String name) {
    return name.isEmpty() ? EMPTY : new FilePath(EMPTY, name);
  }

  public static FilePath rooted(String path) {
    if (path == null || path.isEmpty()) {
      return EMPTY;
    }
    return appendPath(EMPTY, path);
  }

  public static FilePath appendPath(FilePath base, String path) {
    int i = -1;
    final int len = path.length();
    for (int p = 0; p < len; p++) {
      char c = path.charAt(p);
      // Slash, backslash, pipe and tab all separate components; empty parts such as in "a//b" are
      // dropped by child.
      if (c == '/' || c == '\\' || c == '|' || c == '\t') {
        i = p;
        break;
      }
    }
    if (i < 0) {
      return child(base, path);
    }
    String part = path.substring(0, i);
    String next = path.substring(i + 1);
    return appendPath(child(base, part), next);
  }

  public static FilePath appendAll(FilePath base, String... elements) {
    FilePath path = base;
    for (String element : elements) {
      if (!element.isEmpty()) {
        // Unlike appendPath, elements are not split on separators.
        path = new FilePath(path, element);
      }
    }
    return path;
  }

  public static FilePath child(FilePath parent, String name) {
    return name == null || name.isEmpty() ? parent : new FilePath(parent, name);
  }

  private final FilePath parent;
  private final String name;

  private FilePath(FilePath parent, String name) {
    this.parent = parent;
    this.name = name;
  }

  public FilePath getParent() {
    return parent;
  }

  public String getName() {
    return name;
  }

  public String getExtension() {
    // With no dot the extension is empty; "a.tar.gz" gives "gz".
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  public int depth() {
    // The depth counts this node, so a single name has depth 1.
    if (parent == null) {
      return 1;
    } else {
      return parent.depth() + 1;
    }
  }

  public File toFile(File root) {
    if (parent == null) {
      return new File(root, name);
    }
    return new File(parent.toFile(root), name);
  }

  public String toPathString() {
    return join("", "/");
  }

  public String join(String root, String delimiter) {
    StringBuilder path = new StringBuilder();
    if (!root.isEmpty()) {
      path.append(root);
      path.append(delimiter);
    }
    appendTo(path, delimiter);
    return path.toString();
  }

  public void appendTo(StringBuilder path, String delimiter) {
    // Ancestors are written first, so the output runs from root to leaf.
    if (parent != null) {
      parent.appendTo(path, delimiter);
      path.append(delimiter);
    }
    path.append(name);
  }

  /**
   * Computes hash code for this path based on name and parent hashes.
   * <p>
   * The hash code is computed recursively by combining the hash of the name with the hash of each
   * ancestor component, weighted by powers of 31 based on position in the hierarchy.
   * @return hash code for this path
   */
  @Override
  public int hashCode() {
    int hash = name.hashCode();
    if (parent != null) {
      // For parent "a" and name "b" the hash is "b".hashCode() + 31 * "a".hashCode().
      hash += 31 * parent.hashCode();
    }
    return hash;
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
        eq = isSameAs((FilePath) o);
      }
    }
    return eq;
  }

  /**
   * Tests if the specified path is the same as this path.
   * <p>
   * Performs deep equality comparison by recursively comparing names and parents. Two paths are
   * equal if they have the same name and the same parent chain.
   * @param that the path to compare with
   * @return true if paths are identical, false otherwise
   */
  public boolean isSameAs(FilePath that) {
    if (that == null || !name.equals(that.name)) {
      return false;
    }
    if (parent != null) {
      return parent.isSameAs(that.parent);
    }
    return that.parent == null;
  }

  /**
   * Null-safe equality comparison for FilePath instances.
   * <p>
   * Handles all combinations of null and non-null values:
   * <ul>
   * <li>Both null: returns true</li>
   * <li>One null, one non-null: returns false</li>
   * <li>Both non-null: calls isSameAs() for deep comparison</li>
   * </ul>
   * @param path1 first path (may be null)
   * @param path2 second path (may be null)
   * @return true if paths are equal (including both null), false otherwise
   */
  public static boolean equalsNullSafe(FilePath path1, FilePath path2) {
    return path1 != null ? path1.isSameAs(path2) : path2 == null;
  }

  /**
   * Returns string representation of this path.
   * <p>
   * Delegates to toPathString() which joins all path components with '/' separator.
   * @return path string representation
   */
  @Override
  public String toString() {
    return toPathString();
  }

  public FilePath withName(String name) {
    // Returns this unchanged when the name already matches, avoiding a new node.
    return this.name.equals(name) ? this : new FilePath(parent, name);
  }

}
