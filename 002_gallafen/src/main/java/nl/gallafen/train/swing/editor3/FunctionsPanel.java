package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.FunctionTiming;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.common.config.ConfigElement;

/**
 * Panel with the table of train functions.
 */
public final class FunctionsPanel extends EditorPanel {
	private final nl.gallafen.swing.table.SizedTable functionTable = new nl.gallafen.swing.table.SizedTable();
	private nl.gallafen.swing.table.ListTableModel functionModel;
	private ListEditButtons detailsEditor;
	private final FunctionCatalog catalog;
	private final FunctionEntry lightMain;

	/**
	 * Initializes a new instance of this class.
	 * @param app The application instance.
	 * @param catalog The function catalog of the train.
	 */
	public FunctionsPanel(final nl.gallafen.train.swing.MainFrame app, final FunctionCatalog catalog) {
		super(app);
		this.catalog = catalog;
		// One shared main light function is the template for every row added or inserted through
		// the list buttons.
		lightMain = FunctionEntry.create(catalog.getOrEmpty("light.main"));
		buildUi();
	}

	/**
	 * Empties the function list.
	 */
	public void clear() {
		functionModel.clearItems();
	}
	
	/**
	 * Returns the functions in the list.
	 * @return The functions in the list.
	 */
	public FunctionList getFunctions() {
		// Rows are copied so the returned set does not change with later table edits.
		return FunctionList.create(nl.gallafen.util.ImmutableList.copyOfList(functionModel.getItemSet()));
	}
	
	/**
	 * Sets the contents of the function list.
	 * @param functions The function sets to display.
	 */
	public void setFunctions(final FunctionList functions) {
		functionModel.setItems(functions.getFunctions());
	}

	@SuppressWarnings("unchecked")
	private void buildUi() {
		// Time item.
		final nl.gallafen.train.measure.TimeUnit2 timeUnit = nl.gallafen.train.measure.TimeUnit2.of(nl.gallafen.util.TimeScale.MS);
		
		// Buttons to edit the list.
		detailsEditor = new FunctionListButtons(this);
		detailsEditor.build();

		// Create table columns.
		functionModel = new nl.gallafen.swing.table.ListTableModel();
		functionModel.addColumn(new FunctionTypeColumn(this, "function"));
		functionModel.addColumn(new FunctionActionColumn(this, "function.action"));
		functionModel.addColumn(new FunctionDurationColumn(this, "function.duration"));
		final Font tableFont = nl.gallafen.swing.Fonts.fontOf(functionTable);
		final nl.gallafen.train.swing.controls.TrackChoiceSelector channelSelector = new nl.gallafen.train.swing.controls.TrackChoiceSelector(catalog, null, false);
		final nl.gallafen.train.swing.controls.ModeSelector2 timingSelector = new nl.gallafen.train.swing.controls.ModeSelector2(null);
		// Durations are edited in milliseconds, from 0 to 3600000 (one hour) in steps of 100.
		final nl.gallafen.swing.file.NumberField durationField = new nl.gallafen.swing.file.NumberField(null, 0, 3600000, 100, 0, timeUnit);
		channelSelector.setFont(tableFont);
		timingSelector.setFont(tableFont);
		durationField.setFont(tableFont);
		functionModel.setChangeListener(getChangeListener());
		functionTable.setModel(functionModel);
		functionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Button state is updated only once the selection settles, not for each intermediate
		// adjusting event.
		functionTable.getSelectionModel().addListSelectionListener(e -> { if (!e.getValueIsAdjusting()) updateDetailsState(); });
		functionTable.setFont(tableFont);
		functionTable.setColumnRenderer(new nl.gallafen.train.swing.render.RelayKindRenderer());
		functionTable.setColumnRenderer(new nl.gallafen.swing.render.UnitRenderer(timeUnit, Integer.class));
		functionTable.setDefaultEditor(Channel.class, channelSelector.getCellEditor());
		functionTable.setDefaultEditor(FunctionTiming.class, timingSelector.getCellEditor());
		functionTable.setDefaultEditor(Integer.class, durationField.getCellEditor());
		// The row height follows the channel selector so its cell editor fits in a row.
		functionTable.setRowHeight(channelSelector.getPreferredRowHeight());
		functionTable.fitColumnWithMin(1, 100);
		functionTable.fitColumnWithMin(2, 100);
		functionTable.setViewportRowCount(6);

		// Create the main panel.
		final JPanel protoPanel = getContentPanel();
		protoPanel.add(new JScrollPane(functionTable), BorderLayout.CENTER);
		protoPanel.add(detailsEditor.getComponent(), BorderLayout.EAST);
	}
	
	/**
	 * Must be called when an item is selected.
	 */
	void updateDetailsState() {
		if (functionTable.getSelectedRow() >= 0) {
			detailsEditor.setRowSelected(true);
		}
		else {
			detailsEditor.setRowSelected(false);
		}
	}
	
	/**
	 * Adds the main light function at the end of the list and selects it.
	 */
	void restoreSelection() {
		// The size before adding is the index of the new last row, e.g. 3 rows gives the new row
		// index 3.
		final int oldSize = functionModel.getItemCount();
		functionModel.addItem(lightMain);
		functionTable.getSelectionModel().setSelectionInterval(oldSize, oldSize);
		fireChanged();
	}
	
	/**
	 * Inserts the main light function at the selected row.
	 */
	void removeSelected() {
		final int i = functionTable.getSelectedRow();
		if (i >= 0) {
			// The new row takes the selected index, pushing the old selected row down one.
			functionModel.insertItem(i, lightMain);
			functionTable.getSelectionModel().setSelectionInterval(i, i);
			fireChanged();
		}
	}
	
	/**
	 * Removes the selected function from the list.
	 */
	void duplicateSelected() {
		final int r = functionTable.getSelectedRow();
		if (r >= 0) {
			functionModel.removeItemAt(r);
			final int count = functionTable.getRowCount();
			if (count > 0) {
				// After removal the same index is kept if a row still exists there, otherwise the
				// new last row; e.g. removing row 4 of 5 selects row 3.
				final int i = (r < count) ? r : (r - 1);
				functionTable.getSelectionModel().setSelectionInterval(i, i);
			}
			fireChanged();
		}
	}
	
	/**
	 * Moves the selected function up the list.
	 */
	void moveUp() {
		final int i = functionTable.getSelectedRow();
		// The first row cannot move up.
		if (i > 0) {
			swapRows(i, i - 1);
		}
	}
	
	/**
	 * Moves the selected function down the list.
	 */
	void moveDown() {
		final int i = functionTable.getSelectedRow();
		// The last row cannot move down.
		if ((i >= 0) && (i + 1 < functionTable.getRowCount())) {
			swapRows(i, i + 1);
		}
	}

	/**
	 * Swaps two rows in the function table.
	 * @param from The row to move.
	 * @param to The row to move it to.
	 */
	private void swapRows(final int from, final int to) {
		functionModel.moveItem(from, to);
		functionTable.selectRow(to);
		fireChanged();
	}
	
	/**
	 * Allows or disallows editing by the user.
	 * @param state The new state.
	 * <br>{@code true} to enable editing;
	 * <br>{@code false} to disable editing.
	 */
	public void setEditable(final boolean state) {
		setPanelEnabled(state);
		functionTable.setEnabled(state);
		detailsEditor.setEditable(state);
	}

	@Override
	public void loadState(final ConfigElement node) {
		nl.gallafen.swing.state.ComponentState.load(functionTable, node);
	}

	@Override
	public void saveState(final ConfigElement node) {
		nl.gallafen.swing.state.ComponentState.save(functionTable, node);
	}
}
