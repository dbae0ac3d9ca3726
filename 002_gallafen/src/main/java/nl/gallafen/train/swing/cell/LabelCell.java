package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;

import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.editor3.ItemRow2;

/**
 * Show an icon and a label.
 */
public abstract class LabelCell extends BaseIconColumn<ItemRow2> {

    /**
     * Constructs a label cell to show an icon and label.
     * @param label the label to use for this renderer.
     * @param grouping test whether to group rows.
     */
    protected LabelCell(String label, boolean grouping) {
        super(label, grouping);
    }

    protected void updateFromItem(VehicleModel vehicle) {
        setText(vehicle.getName());
    }
    
    /**
     * Brings the icon in line with the label before a row is rendered; nothing by default.
     */
    protected void updateIcon() {
    }

    protected void clearLabel() {
        // Icon and text are both cleared, so an empty row does not keep the previous row's values.
        setText((String) null);
        valueLabel.setIcon(null);
    }
    
    @Override
    public final JComponent getComponent(ItemRow2 row) {
        updateIcon();
        VehicleModel item;
        // Rows without a model get an empty label rather than the last rendered values.
        if ((item = (VehicleModel) row.getItem()) != null) {
            updateFromItem(item);
        } else {
            clearLabel();
        }
        
        return valueLabel;
    }
}
