package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrainCatalog;
import nl.gallafen.train.swing.MainFrame;

/**
 * Panel for train controller or programming panel.
 * 
 * 
 */
public final class TrainPanel extends ItemGrid {

    /**
     * Constructor for 1x1 editor panel.
     * @param owner the owning frame
     */
	public TrainPanel(final MainFrame owner) {
		// The default panel is a 1x1 grid of momentary, not toggle, buttons.
		this(owner, 1, 1, false);
	}

    /**
     * Constructor for editor panel.
     * 
     * @param theOwner
     *            the owner frame
     * @param theRows
     *            initial number of rows
     * @param theColumns
     *            initial number of columns
     * @param makeToggles
     *            if set create toggle buttons, if reset create momentary
     *            buttons.
     */
    public TrainPanel(final MainFrame theOwner, final int theRows, final int theColumns, final boolean makeToggles) {
        super(theOwner, "train", theRows, theColumns, makeToggles);
        // Actions are installed only after the grid is built, since they act on its cells.
        installActions();
    }

    /**
     * Get the selected train, or the first.
     * 
     * @return a train object.
     */
    public Locomotive fireSelected() {
        // Returns the first non-null locomotive, from the selected controller or otherwise the
        // first; null when no cell has one.
        return findFirstNonNull(TrainController::getLocomotive);
    }

    /**
     * Get the selected or first accessories.
     * 
     * @return the displayed accessories.
     */
    public Accessories relayout() {
    	// Same lookup as fireSelected, but for the accessories.
    	return findFirstNonNull(TrainController::getAccessories);
    }

    /**
     * Set specified train or all trains.
     * 
     * @param train
     *            the train.
     */
    public void setTrain(final Locomotive train) {
        // Applies to the selected controller, or to the first when nothing is selected.
        applyToSelectedOrFirst(TrainController::setLocomotive, train);
    }

    /**
     * Set specified accessories or all.
     * 
     * @param accessories
     *            the accessories.
     */
    public void setSchedule(final Accessories accessories) {
        applyToSelectedOrFirst(TrainController::setAccessories, accessories);
    }

    protected TrainController createLayout() {
        return new TrainController(getOwner());
    }

    protected TrainCatalog selectCurrentCell() {
        return getOwner().getTrainState().getTrainCatalog();
    }

    @Override
    protected Cell createCell() {
    	// Each grid cell is a fresh TrainController for the owning frame.
    	return createLayout();
    }

    @Override
	protected Catalog getCatalog() {
    	// The catalog comes from the owner's current train state, so it follows the state at the
    	// time of the call.
    	return selectCurrentCell();
    }


};
