/*
 * Shows the head of a train's cab state by name, with the DescriptionFormatter text as its
 * tooltip. getParentItem returns that same head object as the row's parent item. Locomotives and
 * other items show nothing.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;

public final class RouteColumn extends BaseColumn {

    public RouteColumn(final boolean isTrain) {
        super("route", isTrain);
    }

    /**
     * Updates the cell with the specified train information.
     *
     * @param element Element of this cell.
     */
    @Override
    protected void update(final ResourceItem element, final boolean isActive) {
        if (element instanceof Train2) {
            final Train2 train = (Train2) element;
            // The head is cast to Train, so getCabState().getHead() must yield a Train or null for
            // train rows.
            final Train current = (Train) train.getCabState().getHead();
            if (current != null) {
                setTextAndTooltip(current.getName(), DescriptionFormatter.describe(current));
            } else {
                showEmpty();
            }
            setActive(train.isActive());
        } else if (element instanceof Locomotive) {
          final Locomotive loc = (Locomotive) element;
          showNone();
          setActive(loc.isEnabled());
        } else {
            showNone();
            setActive(true);
        }
    }

    @Override
    public int getWidth() {
     return 70;
    }

    @Override
    public ResourceItem getParentItem(final ResourceItem element) {
     if (element instanceof Train2) {
            // May return null when the cab state has no head; every non-train element has no
            // parent item.
            return (ResourceItem) ((Train2) element).getCabState().getHead();
     }
     return null;
    }
}
