package nl.gallafen.train.swing.editor3;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;

/**
 * Renderer of a speed cell: the value in the format of the formatter followed by the suffix, right
 * aligned; an empty cell shows nothing. The highlighted cell of the panel shows its icon.
 */
final class SpeedCellRenderer implements Renderer {

    private final SpeedTablePanel2 owner;
    private final NumberEnumFormatter format;
    private final Class valueClass;
    private final String suffix;
    private final JLabel label = new JLabel();

    /**
     * @param inset the space in pixels left and right of the text
     * @param suffix the text after the value
     */
    SpeedCellRenderer(SpeedTablePanel2 owner, NumberEnumFormatter format, Class valueClass, int inset, String suffix) {
        this.owner = owner;
        this.format = format;
        this.valueClass = valueClass;
        this.suffix = suffix;
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setBorder(BorderFactory.createEmptyBorder(0, inset, 0, inset));
    }

    @Override
    public Class getValueClass() {
        return valueClass;
    }

    @Override
    public JComponent render(Object value, RenderContext context, RenderStyle style) {
        if (value instanceof Number) {
            label.setText(format.format(((Number) value).floatValue(), false) + suffix);
        } else {
            label.setText("");
        }
        label.setIcon(owner.isCellHighlighted(context.getRow(), context.getColumn()) ? owner.getIcon() : null);
        return label;
    }
}
