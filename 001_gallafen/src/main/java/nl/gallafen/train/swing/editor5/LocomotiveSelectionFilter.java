/*
 * Decides which locomotives the editor's selection list shows: only enabled ones whose catalog
 * entry is not marked removed. Items arrive as ListItem or Item2 and are cast to Locomotive, so
 * the list must hold only locomotives.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.CatalogEntry;
import nl.gallafen.train.model.ListItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.swing.listener.list.ListFilter;

class LocomotiveSelectionFilter extends ListFilter {
    final LocomotiveEditorPanel owner;

    LocomotiveSelectionFilter(final LocomotiveEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean acceptsChange(final PropertyKind kind) {
        // True for any displayed property kind, and also for CONFIGURATION even when that kind is
        // not displayed.
        return kind.isDisplayed() || PropertyName.CONFIGURATION == kind;
    }

    protected boolean accepts(final Locomotive locomotive) {
        return locomotive.isEnabled() && !isRemoved(locomotive);
    }

    /**
     * Whether the locomotive's catalog entry is marked removed; a locomotive without an entry is
     * not.
     */
    private static boolean isRemoved(final Locomotive locomotive) {
        return locomotive instanceof CatalogEntry && ((CatalogEntry) locomotive).getStatus().isRemoved();
    }

    @Override
    protected boolean acceptsItem(final ListItem item) {
        return accepts((Locomotive) item);
    }

    @Override
    protected boolean acceptsObject(final Item2 item) {
        return accepts((Locomotive) item);
    }
}
