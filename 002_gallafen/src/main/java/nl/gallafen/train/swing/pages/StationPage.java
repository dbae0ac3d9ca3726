package nl.gallafen.train.swing.pages;

import java.util.Collection;

import nl.gallafen.swing.form.FormBuilder;
import nl.gallafen.train.layout.SelectionManager;
import nl.gallafen.train.layout.TrainItem;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.StationPageFactory;
import nl.gallafen.train.swing.editor3.StationEditorPanel;
import nl.gallafen.train.swing.editor3.Toolbar;
import nl.gallafen.train.swing.table.adapter.StationAdapter;
import nl.gallafen.train.swing.table.model.StationTable;
import nl.gallafen.util.Messages;

/**
 * Page for the station editor. Adds the switchboard selection to the
 * toolbar around the {@link StationEditorPanel}.
 */
public final class StationPage extends BasePage {

	private final StationTable stationModel;
	private final StationAdapter stationListener;
	private final StationFactory stationStore;
	private final Toolbar toolbar;
	private final SelectionManager      selection  = new SelectionManager();
	private final BoardPreview preview = new BoardPreview();

	/** Creates the page wired to the station store. */
	public StationPage(MainFrame ctrl) {
		super(ctrl);
		this.toolbar = new Toolbar(ctrl.getSwitchboard(), ctrl);
		this.stationModel = new StationTable();
		this.stationListener = new StationAdapter(stationModel);
		this.stationStore = ctrl.getModel()
			.getStations();
		var editor = new StationEditorPanel(ctrl, null, selection);
		StationPageFactory models = StationPageFactory.create("station");
		models.bindModel(stationModel);
		this.setContent(editor, models);
	}

	@Override
	protected void fillToolbar(FormBuilder builder) {
		builder.add(Messages.get("switchboard"));
		builder.addPanel(toolbar.getPanel());
	}

	/** Returns the station selection. */
	public SelectionManager getSelection() {
		return selection;
	}

	public BoardPreview getPreview() {
		return preview;
	}

	/**
	 * Selects the trains within the area of the station, on the board that the preview shows.
	 */
	public void load(TrainItem station) {
		selection.selectInArea(preview.getBoard(), station);
	}

	/** Redraws the station on its board, as its settings may have changed. */
	public void store(TrainItem station) {
		station.refresh();
	}

	/** Does nothing. */
	public void onStationAdded(TrainItem station) {
	}

	/** Does nothing. */
	public void onStationRemoved(TrainItem station) {
	}

	/** Activates the page. */
	@Override
	public void activate() {
		toolbar.bind(selection.getItems());
		stationModel.setItems((Collection) stationStore.toList());
		// The listener is attached only after the initial fill, so the model starts from the full
		// station list and later changes arrive as updates.
		stationStore.addListener(stationListener);
		super.activate();
	}

	/** Deactivates the page. */
	@Override
	public void deactivate() {
		// Reverse of activate: the listener is removed before the model, selection and toolbar are
		// cleared.
		super.deactivate();
		stationStore.removeListener(stationListener);
		stationModel.clear();
		selection.reset();
		toolbar.clear();
	}

	/** Disposes the page. */
	@Override
	public void dispose() {
		// The toolbar is released before the base page disposes itself.
		toolbar.release();
		super.dispose();
	}

}
