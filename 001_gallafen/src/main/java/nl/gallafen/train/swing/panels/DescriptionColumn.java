/*
 * Sortable 150-pixel column that shows a locomotive's description, with a tooltip that ItemTexts
 * builds from the item and that text.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.handlers.ItemTexts;
import nl.gallafen.util.Messages;

public final class DescriptionColumn extends ItemLabelPanel<Locomotive> {
    public DescriptionColumn(final boolean visible) {
        super(Messages.getString("item.description"), visible);
    }

    @Override
    protected void update(final Locomotive item) {
        final String text = item.getDescription();
        // The description is read once and used for both the cell text and the tooltip.
        setTextAndTip(text, ItemTexts.tooltipFor(item, text));
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    @Override
    public int getWidth() {
        return 150;
    }
}
