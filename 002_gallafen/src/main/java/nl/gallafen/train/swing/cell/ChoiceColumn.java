package nl.gallafen.train.swing.cell;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.editor3.ItemRow2;

/**
 * A column that shows one icon for the row's vehicle, the same icon object for every row, set
 * from the vehicle in updateFromItem.
 */
public abstract class ChoiceColumn extends BaseIconColumn<VehicleModel> {

    protected final Icon icon;

    protected ChoiceColumn(String title, Icon icon, boolean visible) {
        super(title, visible);
        this.icon = icon;
        label.setText("");
        label.setIcon(icon);
    }

    /**
     * Fills the label from the vehicle; a row without one is reset.
     */
    @Override
    public JComponent getComponent(VehicleModel item) {
        if (item != null) {
            updateFromItem(item);
        } else {
            reset();
        }
        return label;
    }

    /**
     * Fills the label from the vehicle of the table row.
     */
    @Override
    public JComponent createComponent(ItemRow2 row) {
        return getComponent((VehicleModel) row.getItem());
    }

    protected abstract void updateFromItem(VehicleModel item);

    /**
     * Shows no value; the icon stays as it is by default.
     */
    protected void reset() {
        label.setToolTipText(null);
    }
}
