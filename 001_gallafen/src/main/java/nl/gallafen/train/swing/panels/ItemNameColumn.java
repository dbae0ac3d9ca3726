/*
 * Sortable 70-pixel column that shows a locomotive's label, with a consist icon when it runs in a
 * consist of more than one vehicle.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.handlers.ItemTexts;
import nl.gallafen.util.Messages;

public final class ItemNameColumn extends ItemLabelPanel<Locomotive> {
    private final ItemIcon icon;

    public ItemNameColumn(final boolean visible) {
        super(Messages.getString("item.name"), visible);
        icon = new ItemIcon();
    }

    @Override
    protected void clear() {
        // Only the icon's height is matched to the label here; update sets the text and icon.
        icon.setHeight(label.getHeight());
    }

    @Override
    protected void update(final Locomotive item) {
        final String text = item.getLabel();
        final Consist consist = item.getMultiUnit();
        label.setText(text);
        if (consist != null) {
            if (consist.size() > 1) {
                // The locomotive is assumed to be a vehicle of the consist to find its place in it.
                final int index = consist.indexOf((WagonDetails) item);
                final Alignment alignment;
                // E.g. with first index 0 and last index 2, index 0 is FIRST, 2 is LAST and 1 is
                // MIDDLE.
                if (index == consist.getFirstIndex()) {
                    alignment = Alignment.FIRST;
                } else if (index == consist.getLastIndex()) {
                    alignment = Alignment.LAST;
                } else {
                    alignment = Alignment.MIDDLE;
                }
                icon.setAlignment(alignment);
                // Compared by identity, so only the very object that is the consist's lead
                // locomotive is marked.
                icon.setLeader(consist.getLeadLocomotive() == item);
                label.setIcon(icon);
                label.setToolTipText(ItemTexts.tooltipFor(item, text));
                // Returns early so that the reset below does not drop the icon; a single-vehicle
                // or absent consist shows no icon and uses the plain text as the tooltip.
                return;
            }
        }
        label.setIcon(null);
        label.setToolTipText(text);
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    @Override
    public int getWidth() {
        return 70;
    }
}
