package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.swing.file.ItemView;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selection.ItemSelector;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;
import nl.gallafen.train.swing.lists.adapter.LocomotiveListAdapter;

/**
 * Gebruikersinterface voor het meten van snelheid voor alle rijrichtingen.
 * Maakt gebruik van een locomotief-selector.
 */
public final class LocomotiveSpeedPanel extends AbstractSpeedPanel {

	//---------------------------------------------------------------
	// Member - variables.
	//---------------------------------------------------------------

	/** Selector voor het kiezen van een locomotief. **/
	private final ItemSelector locomotiveSelector;

	/** Modelstructuur van de selector (voor ListAdapter). **/
	private final LocomotiveListModel locomotiveModel;

	/** Werkt de locomotief-model bij na wijzigingen. **/
	private final ListAdapter locomotivePanel;

	/** Luistert naar wijzigingen van de snelheidsinformatie. **/
	private final TrackListener2 trackListener;

	//---------------------------------------------------------------
	// Constructors.
	//---------------------------------------------------------------

	/**
	 * Construeert een nieuw <code>LocomotiveSpeedPanel</code> object.
	 * @param workspace de controller.
	 */
	public LocomotiveSpeedPanel(final MainFrame workspace) {
		super(workspace, true, MeasurementType.values());
		LocomotiveFactory fac = workspace.getContext().getLocomotiveFactory();
		locomotiveSelector = ItemSelector.create("locomotive");
		locomotiveModel = new LocomotiveListModel();
		locomotivePanel = new LocomotiveListAdapter(locomotiveModel);
		trackListener = new LocomotiveTrackListener(this);
		// The adapter is registered before the items are set; close removes it again.
		fac.addListener(locomotivePanel);
		locomotiveModel.setItems((Collection) fac.toList());
		locomotiveSelector.setModel(locomotiveModel);
		setButtonLabels();
		addListeners();
		// The current locomotive of the controller is selected and loaded before the measurement
		// type is chosen.
		DecoderLocomotive loc = workspace.getLocomotive();
		if (loc != null) {
			locomotiveSelector.select(loc);
			loadSelectedItem();
		}
		setSectionType(getMode().getMeasurementType());
	}

	//---------------------------------------------------------------
	// Method overridden from AbstractSpeedPanel.
	//---------------------------------------------------------------

	/**
	 * Verwijdert dit paneel uit het hoofddeel.
	 */
	@Override
	public void close() {
		super.close();
		appController.getContext().getLocomotiveFactory().removeListener(locomotivePanel);
		locomotiveModel.clear();
		locomotiveSelector.reset();
	}

	@Override
	protected Measurement getMode() {
		return trainInfo.getMeasurement(VehicleType2.LOCOMOTIVE);
	}

	@Override
	protected void applyMode(final Measurement mode) {
		trainInfo.setMeasurement(VehicleType2.LOCOMOTIVE,  mode);
	}

	@Override
	protected ItemView getSpeedView() {
		return locomotiveSelector;
	}

	protected void setLocomotive(final DecoderLocomotive loc) {
		appController.setLocomotive(loc);
	}

	protected void runAfterSpeed(final DecoderLocomotive loc, final Runnable task) {
		Direction2 dir = loc.getDirection();
		// The listener is added before refresh, so a direction change reported by the refresh is
		// not missed.
		loc.addListener(new SpeedCompletionListener(
				this, dir, loc, task));
		loc.refresh();
	}

	/**
	 * Slaat de waarden uit de snelheidstabel op in de locomotief en
	 * past daarna de tabel toe.
	 */
	protected void storeMeasurements(final DecoderLocomotive loc, final SpeedTablePanel2 tbl) {
		// Direction-specific tables store forward and backward separately; otherwise one value is
		// stored under NONE. The table is applied after the values are stored.
		if (tbl.isDirectionSpecific()) {
			loc.setSpeedFor(tbl.valueForDirection(Direction2.FORWARD), Direction2.FORWARD);
			loc.setSpeedFor(tbl.valueForDirection(Direction2.BACKWARD), Direction2.BACKWARD);
		} else {
			loc.setSpeedFor(tbl.valueForDirection(Direction2.NONE), Direction2.NONE);
		}
		tbl.apply();
	}

	protected void loadMeasurements(final DecoderLocomotive loc, final SpeedTablePanel2 tbl) {
		// Loading always reads the forward and backward values, even for a table that is not
		// direction-specific.
		tbl.setValues(
				loc.getSpeedFor(Direction2.FORWARD),
				loc.getSpeedFor(Direction2.BACKWARD));
	}

	/**
	 * Meldt belangstelling voor wijzigingen in de eigenschappen
	 * van de locomotief.
	 * @param loc de locomotief.
	 */
	protected void attachListener(final DecoderLocomotive loc) {
		loc.addListener(trackListener);
	}

	/**
	 * Geeft aan geen belangstelling meer te hebben
	 * voor wijzigingen in de eigenschappen van de
	 * locomotief.
	 * @param loc de locomotief.
	 */
	protected void detachListener(final DecoderLocomotive loc) {
		loc.removeListener(trackListener);
	}

	@Override
	protected void runAfterSpeed(final SpeedDevice loc, final Runnable task) {
		runAfterSpeed((DecoderLocomotive)loc, task);
	}

	@Override
	protected void storeMeasurements(final SpeedDevice loc, final SpeedTablePanel2 tbl) {
		storeMeasurements((DecoderLocomotive)loc, tbl);
	}

	@Override
	protected void loadMeasurements(final SpeedDevice loc, final SpeedTablePanel2 tbl) {
		loadMeasurements((DecoderLocomotive)loc, tbl);
	}

	/**
	 * The unload and load hooks detach and attach the shared track listener, so a listener is on
	 * only one loaded locomotive at a time.
	 */
	@Override
	protected void onItemUnloaded(final SpeedDevice loc) {
		detachListener((DecoderLocomotive)loc);
	}

	@Override
	protected void onItemLoaded(final SpeedDevice loc) {
		attachListener((DecoderLocomotive)loc);
	}

	@Override
	protected void onSelectedItemChanged(final SpeedDevice item) {
		setLocomotive((DecoderLocomotive)item);
	}

}
