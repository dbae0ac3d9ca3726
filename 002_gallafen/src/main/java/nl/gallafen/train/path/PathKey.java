/*
 * Hash key that groups sibling PathNodes with the same segment and state so collapse can merge
 * them. Equality uses isSameAs, which ignores children, and the hash is fixed at construction from
 * segment and state. Children are gathered lazily: the first node's own children are copied on
 * first use and later duplicates append theirs.
 */
package nl.gallafen.train.path;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

final class PathKey {
    private final PathNode path;
    private final int hash;

    /**
     * Stays null until addPaths or getPaths; afterwards holds the first node's children followed
     * by every added list.
     */
    private ObjectList<PathNode> paths;

    public PathKey(final PathNode path) {
        super();

        this.path = path;
        this.hash = this.path.getSegment().hashCode() + 31 * this.path.getState().hashCode();
    }

    public PathNode getPath() {
        return this.path;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(final Object o) {
        final boolean same;
        if (this == o) {
            same = true;
        } else if (o == null || this.getClass() != o.getClass()) {
            same = false;
        } else {
            final PathKey other = (PathKey)o;
            same = this.path.isSameAs(other.path);
        }
        return same;
    }

    public void addPaths(final ImmutableList<PathNode> paths1) {
        this.ensurePaths();
        PathFinder.addAll(this.paths, paths1);
    }

    /**
     * Before any merge this reflects the original node's children; afterwards it reflects the
     * accumulated list.
     */
    public boolean isTerminal() {
        return (this.paths != null) ? this.paths.isEmpty() : this.path.getChildren().isEmpty();
    }

    public ObjectList<PathNode> getPaths() {
        this.ensurePaths();
        return this.paths;
    }

    private void ensurePaths() {
        if (this.paths == null) {
            this.paths = ObjectList.create();
            PathFinder.addAll(this.paths, this.path.getChildren());
        }
    }
}
