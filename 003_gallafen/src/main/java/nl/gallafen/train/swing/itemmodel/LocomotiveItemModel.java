package nl.gallafen.train.swing.itemmodel;

/**
 * List of the locomotives to choose from.
 */
public class LocomotiveItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final boolean asCombo;
    private final boolean emptyBorder;

    /**
     * @param asCombo whether the items are shown in a combo box
     * @param emptyBorder whether the items are shown with an empty border
     */
    public LocomotiveItemModel(boolean asCombo, boolean emptyBorder) {
        this.asCombo = asCombo;
        this.emptyBorder = emptyBorder;
    }
}
