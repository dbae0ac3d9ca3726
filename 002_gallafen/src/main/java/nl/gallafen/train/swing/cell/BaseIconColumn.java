package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.column.CellRenderer;
import nl.gallafen.train.swing.editor3.ItemRow2;

/**
 * A column whose cell is one label, with an icon and a text, filled from the row in
 * getComponent. The title is given as it is shown.
 */
public abstract class BaseIconColumn<T> implements CellRenderer {

    protected final JLabel label = new JLabel();
    protected final JLabel valueLabel = label;
    private final String title;
    private boolean visible;

    protected BaseIconColumn(String title, boolean visible) {
        this.title = title;
        this.visible = visible;
        label.setOpaque(true);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    /**
     * Fills the label from the row and returns it.
     */
    public abstract JComponent getComponent(T row);

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isOpaque() {
        return true;
    }

    public boolean isWide() {
        return false;
    }

    public boolean isResizable() {
        return true;
    }

    /**
     * The size getters here return 0, which leaves the size to the table; subclasses override the
     * ones they need.
     */
    public int getWidth() {
        return 0;
    }

    public int getPreferredWidth() {
        return getWidth();
    }

    public int getMinWidth() {
        return 0;
    }

    public int getMaxWidth() {
        return 0;
    }

    public int getMinHeight() {
        return 0;
    }

    public int getPreferredHeight() {
        return getMinHeight();
    }

    @Override
    public int getRowHeight() {
        return getPreferredHeight();
    }

    /**
     * Nothing to ready by default: the label is filled anew for every cell.
     */
    @Override
    public void prepare(RenderContext context) {
    }

    /**
     * Fills the label from the table row, which must be of the kind the column shows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public JComponent createComponent(ItemRow2 row) {
        return getComponent((T) row);
    }

    /**
     * @return null: the cells take the table's colours
     */
    @Override
    public Color getHighlightColor() {
        return null;
    }

    /**
     * Shows the text, also as tooltip; null shows nothing.
     */
    protected final void setText(String text) {
        setTextAndTooltip(text, text);
    }

    /**
     * Shows the text with its own tooltip; a null or empty tooltip gives none.
     */
    protected final void setTextAndTooltip(String text, String tooltip) {
        label.setText(text != null ? text : "");
        label.setToolTipText(tooltip != null && !tooltip.isEmpty() ? tooltip : null);
    }

    /**
     * Shows the name of the train; no train shows a dash.
     */
    protected final void setTrainLabel(Train2 train) {
        setText(train != null ? train.getName() : "-");
    }
}
