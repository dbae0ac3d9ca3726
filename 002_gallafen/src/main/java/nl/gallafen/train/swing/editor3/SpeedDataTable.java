package nl.gallafen.train.swing.editor3;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.table.SizedTable;

/**
 * Table of the speed table panel; the highlighted cell of the panel is painted in the panel's
 * highlight colour.
 */
final class SpeedDataTable extends SizedTable {

    private static final long serialVersionUID = 1L;

    final SpeedTablePanel2 owner;

    SpeedDataTable(SpeedTablePanel2 owner, SpeedTableModel model) {
        super(model);
        this.owner = owner;
    }

    /**
     * Shows the column headers with the renderer.
     */
    void setColumnRenderer(SpeedHeaderRenderer renderer) {
        getTableHeader().setDefaultRenderer(renderer);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        Color color = owner.getColor();
        // Only the highlighted cell gets the colour, and only when the panel has one.
        if (color != null && owner.isCellHighlighted(row, column) && !isCellSelected(row, column)) {
            component.setBackground(color);
        }
        return component;
    }
}
