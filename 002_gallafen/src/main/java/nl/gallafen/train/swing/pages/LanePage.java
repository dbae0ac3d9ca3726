/*
 * Edits the display settings of lanes: a table lists the lanes of the model's lane store, and the
 * toolbar holds orientation, width and alignment fields plus the switchboard toolbar. setLane
 * loads one lane into the fields and remembers it as the current lane. Each later width change
 * writes all three fields back into that lane. activate fills the table and subscribes
 * laneListener, and deactivate undoes that in reverse; the current lane is forgotten on deactivate
 * and dispose.
 */
package nl.gallafen.train.swing.pages;

import java.util.Collection;

import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.file.WidthSpinner;
import nl.gallafen.swing.form.FormBuilder;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.layout.OccupiableItem;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.LanePageFactory;
import nl.gallafen.train.swing.editor5.AlignmentSelector;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.train.swing.editor3.ItemPanel;
import nl.gallafen.train.swing.editor3.Toolbar;
import nl.gallafen.train.swing.table.adapter.LaneAdapter;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;
import nl.gallafen.util.Messages;

public final class LanePage extends BasePage {

	private final NameDescriptionOnlyTable laneModel;
	private final LaneAdapter laneListener;
	/**
	 * laneListener is registered on this store only between activate and deactivate, so the table
	 * is updated only while the page is active.
	 */
	private final LaneVisitor laneStore;
	private final OrientationSelector directionField;
	private final AlignmentSelector     alignField;
	private final WidthSpinner      widthSpinner;
	private final Toolbar toolbar;
	private final RouteResolver         selection  = new RouteResolver();
	private final BoardPreview preview = new BoardPreview();
	/**
	 * Null until setLane is called, and reset to null by deactivate and dispose, so a width change
	 * with no lane loaded saves nothing.
	 */
	private OccupiableItem currentLane;
	public LanePage(final MainFrame ctrl) {
		super(ctrl);
		this.toolbar = new Toolbar(ctrl.getSwitchboard(), ctrl);
		this.laneModel = new NameDescriptionOnlyTable();
		this.laneListener = new LaneAdapter(laneModel);
		this.laneStore = ctrl.getModel()
			.getLanes();
		this.directionField = new OrientationSelector("text.direction");
		this.alignField = new AlignmentSelector("text.align", Alignment.CENTER, Alignment.LEFT, Alignment.RIGHT);
		this.widthSpinner = WidthSpinner.create("text.width", 1f, 10f, 0.5f, 1f, 0f);
		// Registered once for the page's lifetime; it only saves once currentLane is non-null.
		widthSpinner.addChangeListener(this::onWidthChanged);
		final var editor = new ItemPanel(ctrl, null, selection);
		LanePageFactory models = LanePageFactory.create("lane");
		models.bindModel(laneModel);
		this.setContent(editor, models);
	}

	@Override
	protected void fillToolbar(final FormBuilder builder) {
		builder.add(directionField.getLabel());
		builder.add(directionField.getControl());
		builder.add(widthSpinner.getLabel());
		builder.add(widthSpinner.getField());
		builder.add(alignField.getLabel());
		builder.add(alignField.getControl());
		builder.newRow();
		builder.add(Messages.get("switchboard"));
		builder.addPanel(toolbar.getPanel());
	}

	/**
	 * Reads currentLane once into a local, then saves the toolbar fields into that lane and
	 * rebinds the toolbar to the current selection.
	 */
	private void reloadCurrentLane() {
		final OccupiableItem lane = this.currentLane;
		if (lane != null) {
			saveLane(lane);
			toolbar.bind(selection.getItems());
		}
	}

	/**
	 * Enabling the alignment field comes first, so its state follows the new width even when no
	 * lane is loaded and nothing is saved.
	 */
	private void onWidthChanged(final ChangeEvent e) {
		updateAlignEnabled();
		reloadCurrentLane();
	}

	// alignment only matters when the text has a width
	private void updateAlignEnabled() {
		// A width of 0 disables alignment; any positive width, such as 0.5, enables it.
		final float w = widthSpinner.getValue();
		alignField.setEnabled(w > 0);
	}

	public RouteResolver getSelection() {
		return selection;
	}

	public BoardPreview getPreview() {
		return preview;
	}

	/**
	 * currentLane is assigned before the fields change, and width is set last. If setting the
	 * width fires the change listener, direction and alignment already hold this lane's values, so
	 * the save writes back only what was just loaded.
	 */
	public void setLane(final OccupiableItem lane) {
		this.currentLane = lane;
		directionField.setValue(lane.getOrientation());
		alignField.setValue(lane.getAlignment());
		widthSpinner.setValue(lane.getSpacing());
	}

	/**
	 * Copies all three fields into the given lane, which does not have to be currentLane, then
	 * refreshes whether alignment is enabled for the width just saved.
	 */
	public void saveLane(final OccupiableItem lane) {
		lane.setOrientation(directionField.getValue());
		lane.setAlignment(alignField.getValue());
		float width = widthSpinner.getValue();
		lane.setSpacing(width);
		updateAlignEnabled();
	}

	@Override
	public void activate() {
		// The table is filled before the listener is added, and super.activate runs last, once the
		// models are ready.
		toolbar.bind(selection.getItems());
		laneModel.setItems((Collection) laneStore.toList());
		laneStore.addListener(laneListener);
		super.activate();
	}

	@Override
	public void deactivate() {
		// Steps run in the reverse order of activate. Clearing currentLane keeps a later width
		// change from writing into a lane from an earlier activation.
		super.deactivate();
		laneStore.removeListener(laneListener);
		laneModel.clear();
		selection.reset();
		toolbar.clear();
		this.currentLane = null;
	}

	@Override
	public void dispose() {
		this.currentLane = null;
		toolbar.release();
		super.dispose();
	}
}
