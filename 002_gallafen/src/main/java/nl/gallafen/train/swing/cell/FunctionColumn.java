package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.Locomotive;

/**
 * Shows the number of functions of the vehicle's decoder.
 */
public final class FunctionColumn extends BaseColumn {

    public FunctionColumn(boolean visible) {
        super("vehicle.functions", visible);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        setText(Integer.toString(locomotive.getFunctionCount()));
        setGrayed(locomotive.isEnabled());
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
