package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteDirection;

/**
 * Combo box with some track direction options, starting at "none".
 */
public final class DirectionSelector extends ChoiceField {

    /**
     * Create a selector without a label
     */
    public DirectionSelector() {
        // A null label shows no label.
        this(null);
    }

    /**
     * Create a selector with a custom label
     * @param label label text to be displayed
     */
    public DirectionSelector(String label) {
        // No special value is passed; NONE is an ordinary first item instead.
        super(label, null);
        // This order fixes the row order shown, with NONE at the top.
        setItems(new RouteDirection[] {
                RouteDirection.NONE,
                RouteDirection.KEEP,
                RouteDirection.FORWARD,
                RouteDirection.BACKWARD
        });
    }

    /**
     * NONE is both the first row and the default.
     */
    @Override
    public void clearSelection() {
        setSelected(RouteDirection.NONE);
    }

}
