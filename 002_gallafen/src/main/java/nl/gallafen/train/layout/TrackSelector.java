package nl.gallafen.train.layout;

import nl.gallafen.util.ImmutableList;

/**
 * The lane sides chosen on the track, in the order they were chosen. An editor takes its lane
 * choices from it; with nothing chosen it is empty.
 */
public final class TrackSelector {

    private ImmutableList selection = ImmutableList.empty();

    public boolean isEmpty() {
        return selection.isEmpty();
    }

    /**
     * @return the chosen lane sides
     */
    public ImmutableList getSelection() {
        return selection;
    }

    public void setSelection(final ImmutableList sides) {
        this.selection = sides != null ? sides : ImmutableList.empty();
    }

    /**
     * @return the chosen lane sides, as {@link #getSelection()}
     */
    public ImmutableList getItems() {
        return getSelection();
    }

    /**
     * Forgets the chosen lane sides.
     */
    public void reset() {
        setSelection(ImmutableList.empty());
    }
}
