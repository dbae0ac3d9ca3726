package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;

/**
 * Renderer of the step column of the speed table: the step number of the row, with the panel's
 * highlight icon on the row whose speed cell is highlighted.
 */
final class StepCellRenderer implements Renderer {

    private final SpeedTablePanel2 owner;
    private final int firstStep;
    private final JLabel label = new JLabel();

    /**
     * @param firstStep the step number shown on the first row
     */
    StepCellRenderer(SpeedTablePanel2 owner, int firstStep) {
        this.owner = owner;
        this.firstStep = firstStep;
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
    }

    @Override
    public Class getValueClass() {
        return Integer.class;
    }

    @Override
    public JComponent render(Object value, RenderContext context, RenderStyle style) {
        final int row = context.getRow();
        label.setText(value instanceof Number ? String.valueOf(((Number) value).intValue() + firstStep) : "");
        // The speed columns are view columns 1 and 2.
        final boolean active = owner.isCellHighlighted(row, 1) || owner.isCellHighlighted(row, 2);
        label.setIcon(active ? owner.getIcon() : null);
        return label;
    }
}
