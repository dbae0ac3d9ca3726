package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.editor.FieldCellEditor;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.input.FloatField;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.table.render.CellRendererAdapter;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.SpeedLimits;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel showing the speed limits of a lane in a table.
 */
public final class SpeedPanel2 extends FormPanelBase implements Configurable {

    /**
     * The default speed range for a speed item.
     */
    public static final LanePosition SPEED_RANGE = LanePosition.of(0, 50f);
    /**
     * Key of the stored table state.
     */
    private static final String SPEEDS_KEY = "speeds";
    /**
     * The speed table.
     */
    private final SizedTable speedTable;
    /**
     * The table model.
     */
    private final ValueTableModel speedModel;
	/**
	 * The toolbar buttons.
	 */
	private final EditButtons buttons;

    /**
     * Creates the speed panel.
     */
    public SpeedPanel2(EnumFormatter renderer, NumberEnumFormatter numberFormat) {
		// This spinner is the cell editor for the position column and accepts 0 to 100000 in steps
		// of 1.
		SpinnerField field = SpinnerField.create(0, 100000f, 1f, 0, renderer);
		
		
		// This field is the cell editor for the maximum speed column and accepts 0 to 999.
		FloatField intensityField = FloatField.create(null, 0, 999f, 1, 0f, numberFormat);

		this.speedModel = new ValueTableModel(this);
        this.speedModel.addColumn(new FloatAColumn(this, "lane.positions"));
        this.speedModel.addColumn(new FloatBColumn(this, "lane.speed.max"));
		this.speedModel.setChangeListener(new ChangeListenerAdapter(this));
        CellRendererAdapter positionRenderer = new CellRendererAdapter(new FormattedRenderer(renderer, Float.class));
        CellRendererAdapter speedRenderer = new CellRendererAdapter(new FormattedRenderer(numberFormat, Float.class));
		FieldCellEditor cellField = field.getEditor();
		this.speedTable = new ColumnRendererTable(this, this.speedModel, positionRenderer, speedRenderer,
				cellField, intensityField.getEditor());
		// The row height is taken from the taller of the two editors, so neither one is clipped
		// while editing a cell.
		this.speedTable.setRowHeight(Math.max(field.getPreferredHeight(), 
				intensityField.getPreferredHeight()));
		this.speedTable.setViewportRowCount(3);
		this.speedTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
		
		this.buttons = new ToolbarActions2(this);
		this.buttons.build();

		JPanel panel = this.getPanel();
		panel.add(new JScrollPane(this.speedTable), BorderLayout.CENTER);
		panel.add(this.buttons.getPanel(), BorderLayout.EAST);
    }
    
    /**
     * A selection counts only when the selected row still exists in the model. This guards against
     * a stale index just after a removal.
     */
    final void updateButtons() {
    	int row = this.speedTable.getSelectedRow();
    	this.buttons.setSelected(row >= 0 && row < this.speedModel.countRows());
    }

    /**
     * Tells the listeners of this panel that the speed limits changed.
     */
    final void speedsChanged() {
        fireChanged();
    }

    /**
     * Adds a new default speed range to the model.
     */
    final void addSpeed() {
    	// The row count is read before adding, so it is the index of the appended row. For
    	// example, with 3 rows the new one is row 3.
    	int row = speedModel.countRows();
        this.speedModel.add(SPEED_RANGE);
        this.speedTable.selectRow(row);
    }

    /**
     * Inserts a default speed range at the selected row position.
     */
    final void editSpeed() {
        int row = this.speedTable.getSelectedRow();
        if(row >= 0) {
        	// The new range is inserted above the selected row, so the old row moves down by one.
        	// Nothing happens when no row is selected.
        	this.speedModel.insert(row, SPEED_RANGE);
            // Select the inserted row
            this.speedTable.selectRow(row);
        }
    }

    /**
     * Removes the selected value from this panel.
     */
    final void removeSpeed() {
        int obsoleteRow = this.speedTable.getSelectedRow();
        if(obsoleteRow >= 0) {
            this.speedModel.removeAt(obsoleteRow);
            // Get row count
            int rowCount = this.speedTable.getRowCount();
            // Verify still values
            if(rowCount > 0) {
                // Set next row to be selected.
                int newRow = obsoleteRow < rowCount ? obsoleteRow : obsoleteRow - 1;
                this.speedTable.selectRow(newRow);
            }
        }
    }

    /**
     * Sets the speed limits shown in the table.
     */
    public void setSpeedLimits(SpeedLimits settings) {
        // The limits are added to the current rows, so call clearSpeeds first to replace them.
        this.speedModel.addAll(settings.getLimits());
    }

    /**
     * Returns the list of values.
     */
    public SpeedLimits getSpeedLimits() {
        // The filtering works on a copy, so the rows shown in the table are never changed by this
        // method.
        CircularArrayDeque copy = this.speedModel.copy();
        copy.sortNatural();
        Iterator iterator = copy.iterator();
        // Holder for last value
        LanePosition last = null;
        // Iterate over collection
        while(iterator.hasNext()) {
        	LanePosition current = (LanePosition) iterator.next();
            // Remove entries without speed or at the previous position
            if (current.getMaxSpeed() <= 0 || last != null && last.getPosition() == current.getPosition()) {
            	iterator.remove();
            } else {
                // last only moves forward past kept rows, so every row is compared with the
                // previous kept row in sorted order.
                last = current;
            }
        }
        return SpeedLimits.of(ImmutableList.copyOfMutable(copy));
    }

    /**
     * Clears all speed values.
     */
    public void clearSpeeds() {
        this.speedModel.clearAll();
    }

    /**
     * @see Configurable#loadState(ConfigElement)
     */
    @Override
    public void loadState(ConfigElement state) {
        // A null state is ignored, and a missing child is not created while loading.
        if(state != null) {
            ViewState.restoreColumnWidths(speedTable, state.getChild(SPEEDS_KEY, false));
        }
    }
    
    /**
     * @see Configurable#saveState(ConfigElement)
     */
    @Override
    public void saveState(ConfigElement state) {
    	// Saving needs a state node and creates the child when it is absent.
    	Checks.requireNonNull(state, "node");
        ViewState.saveColumns(speedTable, state.getChild(SPEEDS_KEY, true));
    }

	public void setEnabledState(boolean st) {
		this.speedTable.setEnabled(st);
		this.buttons.setEditable(st);
	}

}
