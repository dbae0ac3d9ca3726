/*
 * Immutable pairing of a ContentState with the resource sets of the current and expected
 * AspectElement, each fetched back on demand through ResourceSet.get. Instances come only from
 * of() or the shared EMPTY, so the all-content case with no elements is always the same object and
 * isEmpty can test identity.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceSet;

public final class ContentSnapshot {
    public static final ContentSnapshot EMPTY = new ContentSnapshot(ContentState.ALL_CONTENT, null, null);

    public static ContentSnapshot of(ContentState content, AspectElement current, AspectElement expected) {
        if (content.isAll() && current == null && expected == null) return EMPTY;

        return new ContentSnapshot(content, current, expected);
    }

    private final ContentState content;
    private final ResourceSet currentRef;
    private final ResourceSet expectedRef;
    private final boolean sameTrain;

    private ContentSnapshot(ContentState content, AspectElement current, AspectElement expected) {
        this.content = content;

        // A missing element is stored as ResourceSet.empty() rather than null, so currentRef and
        // expectedRef are never null.
        this.currentRef = current != null ? current.getResources() : ResourceSet.empty();
        this.expectedRef = expected != null ? expected.getResources() : ResourceSet.empty();

        // True only when both sides hold the very same non-null element; two distinct elements
        // give false even if they are equal.
        this.sameTrain = current != null && current == expected;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public ContentState getContent() {
        return content;
    }

    public AspectElement getCurrent() {
        return (AspectElement) currentRef.get();
    }

    public AspectElement getExpected() {
        return (AspectElement) expectedRef.get();
    }

    public boolean isSameTrain() {
        return sameTrain;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + content.hashCode();
        result = prime * result + currentRef.hashCode();
        result = prime * result + expectedRef.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ContentSnapshot other = (ContentSnapshot) obj;

        // Elements are compared by identity after resolving the resource sets, while content uses
        // ContentState.equals.
        return content.equals(other.content) && getCurrent() == other.getCurrent() && getExpected() == other.getExpected();
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
