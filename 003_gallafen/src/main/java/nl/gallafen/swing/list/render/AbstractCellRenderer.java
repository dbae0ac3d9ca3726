/*
 * Base list cell renderer: a subclass builds the component for a value, then this class applies
 * orientation, colours, font and border from the StyleBase settings. Wherever a setting is null,
 * it falls back to the list's own value. Every property is set again on each call, so a subclass
 * may reuse one component for all cells without one cell's values leaking into the next.
 */
package nl.gallafen.swing.list.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.StyleBase;
import nl.gallafen.swing.table.renderer.ColorPair;

public abstract class AbstractCellRenderer extends StyleBase implements ListCellRenderer {

    /**
     * Both borders are read from the look and feel once, when the class loads; either may be null
     * if its key is not defined.
     */
    private static final Border focusSelectedBorder =
        UIManager.getBorder("List.focusSelectedCellHighlightBorder");

    private static final Border focusBorder =
        UIManager.getBorder("List.focusCellHighlightBorder");

    /**
     * One instance is reused for every cell and configured before createComponent, so the subclass
     * sees the current cell's state; calls must therefore not overlap.
     */
    private final RenderContext cellState = new RenderContext();
    private final ColorPair colorProvider = ColorPair.LIST_BACKGROUND;

    protected abstract JComponent createComponent(Object value, RenderContext state);

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        cellState.configure(list, isSelected, cellHasFocus, index, -1);

        final JComponent component = createComponent(value, cellState);
        component.setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            final Color foreground = getForegroundColor();
            final Color background = getBackgroundColor();
            // A style colour, when set, overrides the list's selection colours.
            component.setBackground(background != null ? background : list.getSelectionBackground());
            component.setForeground(foreground != null ? foreground : list.getSelectionForeground());
        } else {
            final Color foreground = getForegroundColor();
            Color background = getBackgroundColor();
            if (background == null) {
                // With no style background, unselected rows take a colour chosen by row index from
                // ColorPair.LIST_BACKGROUND.
                background = colorProvider.getRowColor(index);
            }
            component.setBackground(background);
            component.setForeground(foreground != null ? foreground : list.getForeground());
        }

        final Font font = getFont();
        component.setFont(font == null ? list.getFont() : font);

        if (cellHasFocus) {
            // Selected focused cells use the selected-focus border, falling back to the plain
            // focus border when the look and feel supplies none.
            Border border = null;
            if (isSelected) {
                border = focusSelectedBorder;
            }
            if (border == null) {
                border = focusBorder;
            }

            component.setBorder(border);
        } else {
            // Without focus, the style's border is used, which replaces any focus border left on a
            // reused component.
            component.setBorder(getBorder());
        }

        return component;
    }
}
