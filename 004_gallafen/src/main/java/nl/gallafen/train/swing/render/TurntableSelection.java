/*
 * Holds one selection made from a StationItem: the layout it came from, the elements whose centres
 * fall inside the item's bounds, and the distinct blocks of the TrackControl elements among them.
 * select replaces all three together and clear empties them; callers read them through the
 * getters, which return the stored collections.
 */
package nl.gallafen.train.swing.render;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

import nl.gallafen.train.swing.board.StationItem;
import nl.gallafen.util.CollectionBuilder;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;

public final class TurntableSelection {
    private TrackLayout selection = null;

    /**
     * Holds the selected layout elements themselves, in layout order; isEmpty reports on this
     * list.
     */
    private ImmutableList selectedIds = ImmutableList.empty();
    private ImmutableSet selectedEntries = ImmutableSet.empty();

    public TrackLayout getSelection() {
        return selection;
    }

    public void clear() {
        selection = null;
        selectedIds = ImmutableList.empty();
        selectedEntries = ImmutableSet.empty();
    }

    public boolean isEmpty() {
        return selectedIds.isEmpty();
    }

    public ImmutableList getSelectedIds() {
        return selectedIds;
    }

    public ImmutableSet getSelectedEntries() {
        return selectedEntries;
    }

    // Selects every element whose centre lies inside the given item's bounds.
    public void select(TrackLayout trackLayout, StationItem st) {
        List items = trackLayout.getItems();
        CollectionBuilder selectedArray = CollectionBuilder.create();
        CollectionBuilder entries = CollectionBuilder.create();

        Rectangle stationBounds = new Rectangle();
        Rectangle itemBounds = new Rectangle();
        // Bounds go into java.awt.Rectangle, whose setFrame widens double values to the smallest
        // enclosing integer rectangle, so centres come from those rounded bounds.
        copyBounds(stationBounds, st);

        for (LayoutElement item : (List<LayoutElement>) items) {
            copyBounds(itemBounds, item);
            double centreX = itemBounds.getCenterX();
            double centreY = itemBounds.getCenterY();
            // Rectangle2D.contains includes the left and top edges but not the right and bottom
            // ones. The station item is selected too when it is in the list and has a non-zero
            // size, since its own centre lies inside it.
            if (stationBounds.contains(centreX, centreY)) {
                selectedArray.add(item);

                // Only TrackControl elements add a block; null blocks are skipped and repeated
                // blocks collapse in the set.
                if (item instanceof TrackControl) {
                    TrackControl control = (TrackControl) item;
                    nl.gallafen.train.model.LayoutBlock entry = control.getBlock();
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
            }
        }

        entries.seal();

        // All three fields are replaced together, which drops any earlier selection.
        selection = trackLayout;
        selectedIds = ImmutableList.copyOfBuilder(selectedArray);
        selectedEntries = entries.buildSet();
    }

    private void copyBounds(Rectangle2D dest, LayoutElement source) {
        dest.setFrame(source.getX(), source.getY(), source.getWidth(), source.getHeight());
    }
}
