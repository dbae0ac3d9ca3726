/*
 * Edits a table of speed steps beside a chart, both fed from one SpeedTableModel, with one value
 * column or, when bidirectional, one per direction. Edits, deletes and pastes go into the model,
 * whose change listener calls fireChanged. A change in the source formatter passes its unit to the
 * two-decimal display formatter and refreshes the model. Keyboard bindings and a popup menu offer
 * delete, copy, paste and stepwise row selection. The highlighted cell, its icon and its color are
 * kept here and offered through isCellSelected, getIcon and getColor; release detaches the unit
 * listener and clears the values.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Collection;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.InputModifiers;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.clipboard.ClipboardUtil;
import nl.gallafen.swing.input.FloatField;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.swing.ChartPanel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel that contains a table and a chart of an arbitrary speed.
 */
public final class SpeedTablePanel extends FormPanelBase implements Configurable {

	private static final NumberFormat DECIMAL_FORMAT = Localizer.getDecimalFormat("##,##0.00");
	private final static String STEP_SHORT_LABEL = Messages.getString("speed.step.short");

	private final SizedTable table;
	private final ChartPanel chart;
	private final SpeedTableModel model;
	private final NumberEnumFormatter valueSource;
	/**
	 * valueDisplay is valueSource with the two-decimal format; it serves both the cell editor and
	 * the value renderer.
	 */
	private final NumberEnumFormatter valueDisplay;
	/**
	 * Kept so release can remove the same listener instance from valueSource.
	 */
	private final ChangeListener changeListener;
	private Color color;
	private Icon icon;
	/**
	 * -1 in both fields means no highlighted cell.
	 */
	private int selectedRow = -1;
	private int selectedColumn = -1;

	public SpeedTablePanel(NumberEnumFormatter source, boolean rowSelection) {
		this.valueSource = source;
		valueDisplay = source.withFormat(DECIMAL_FORMAT);

		model = new SpeedTableModel();
		table = new MappingTable(this, model);
		chart = new ChartPanel(source, 0f, 10f);
		chart.setSeries(model);
		chart.setAxisTitle(STEP_SHORT_LABEL);

		initTable(rowSelection);
		changeListener = e -> refreshValue();
		// Removed again only by release.
		valueSource.addChangeListener(changeListener);
		model.setChangeListener(e -> fireChanged());

	}

	private void initTable(boolean rowSelection) {

		FloatField valueField = FloatField.create(null, 0f, 999f, 1f, 0f, valueDisplay);
		IntegerRenderer rowRenderer = new IntegerRenderer(this, 0);
		StatusRenderer valueRenderer = new StatusRenderer(this, valueDisplay, Float.class, 4, " " + SpeedUnit.DEFAULT.getSymbol());

		table.setHeaderRenderer(new RowActivator(this, table));
		table.setColumnRenderer(rowRenderer);
		table.setColumnRenderer(valueRenderer);
		table.setDefaultEditor(Float.class, valueField.getEditor());
		table.setRowHeight(valueField.getPreferredHeight());
		table.setSurrendersFocusOnKeystroke(true);
		// Single selection when rowSelection is set, otherwise any set of row ranges.
		table.setSelectionMode(rowSelection
				? ListSelectionModel.SINGLE_SELECTION
				: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.fitColumnWithMin(0, 40);
		sizeViewport(model.getColumnCount());

		JPanel main = getMainPanel();
		main.add(new JScrollPane(table), BorderLayout.WEST);
		main.add(chart, BorderLayout.CENTER);

		installActions();
	}

	private void sizeViewport(int columns) {
		// First column 40 pixels plus 100 per further column: 3 columns give 240 by 300.
		int width = 40;
		for (int c = 1; c < columns; c++) {
			width += 100;
		}
		table.setPreferredScrollableViewportSize(new Dimension(width, 300));
	}

	private void installActions() {
		NamedAction delete = new RunnableAction("edit.delete", "trash", this::deleteSelected);
		NamedAction copy = new RunnableAction("edit.copy", "copy", this::copySelected);
		NamedAction paste = new RunnableAction("edit.paste", "paste", this::pasteRows);
		NamedAction selectAll = new RunnableAction("item.select.all", this::selectAllRows);
		// Popup entries carry their step in a client property under SELECT_VALUE_KEY; an item
		// without a Number there does nothing.
		ActionListener selectList = e -> {
			Object step = ((JMenuItem) e.getSource()).getClientProperty(SELECT_VALUE_KEY);
			if (step instanceof Number) {
				selectRowsStep(((Number) step).intValue());
			}
		};

		InputMap keyBindings = table.getInputMap();
		ActionMap actionRegs = table.getActionMap();
		int shortcutMask = InputModifiers.getShortcutMask();

		NamedAction.bindAction(actionRegs, delete);
		NamedAction.bindAction(actionRegs, copy);
		NamedAction.bindAction(actionRegs, paste);
		NamedAction.bindAction(actionRegs, selectAll);

		NamedAction.bindAccelerator(keyBindings, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delete);
		NamedAction.bindAccelerator(keyBindings, KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask), copy);
		NamedAction.bindAccelerator(keyBindings, KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask), paste);
		NamedAction.bindAccelerator(keyBindings, KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutMask), selectAll);
		// Backspace deletes too; it is put straight into the input map beside the Delete binding.
		keyBindings.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), delete);

		JPopupMenu popup = new JPopupMenu();

		popup.add(delete);
		popup.add(copy);
		popup.add(paste);
		popup.addSeparator();
		popup.add(selectAll);
		// Entries that select every 2nd, 3rd and so on row, through selectRowsStep.
		popup.add(createSelectItem(2, selectList));
		popup.add(createSelectItem(3, selectList));
		popup.add(createSelectItem(4, selectList));
		popup.add(createSelectItem(5, selectList));
		popup.add(createSelectItem(6, selectList));
		popup.add(createSelectItem(8, selectList));
		popup.add(createSelectItem(10, selectList));

		table.addMouseListener(new PopupTriggerListener(popup));
	}

	public void release() {
		valueSource.removeChangeListener(changeListener);
		model.clearValues();
	}

	private void refreshValue() {
		// Passes the source formatter's unit to the display formatter before the model redraws its
		// data.
		valueDisplay.setValue(valueSource.getUnit());
		model.refreshData();
	}

	final void deleteSelected() {
		int[] rows = table.getSelectedRows();
		int cols = model.getStepCount();
		for (int r = 0; r < rows.length; r++) {
			int row = rows[r];
			for (int col = 0; col < cols; col++) {
				model.setValue(row, col, null);
			}
		}
	}

	final void copySelected() {
		int[] rows = table.getSelectedRows();
		// Writes one line per selected row: the row index, then a tab and a value for each step
		// column, left empty for null. Row 3 with 1.5 and no second value gives 3, tab, 1.5, tab.
		int rc = rows.length;
		if (rc == 0) {
			return;
		}
		int columns = model.getStepCount();
		StringBuilder buf = new StringBuilder(rc * 10);
		for (int r = 0; r < rc; r++) {
			if (r > 0) {
				buf.append('\n');
			}
			int row = rows[r];
			buf.append(row);
			for (int col = 0; col < columns; col++) {
				Number val = model.getValueAt2(row, col);
				buf.append('\t');
				if (val != null) {
					buf.append(val);
				}
			}
		}
		ClipboardUtil.getInstance().copyText(buf.toString());
	}

	final void pasteRows() {
		ClipboardUtil util = ClipboardUtil.getInstance();
		// trim drops blank lines at both ends, and an empty clipboard pastes nothing.
		String text = util.pasteText().trim();
		if (text.isEmpty()) {
			return;
		}

		int columns = model.getStepCount();

		// Reads the copySelected format: a row index, then tab-separated values.
		for (String line : text.split("\\r?\\n")) {
			String[] tokens = line.split("\\t");
			int len = tokens.length;

			// Lines without a value after the row index are skipped. split drops trailing empty
			// tokens, so 3, tab, 1.5, tab gives two tokens and only step column 0 of row 3 is set.
			if (len > 1) {
				int row = ValueParser.parseInt(tokens[0].trim(), 0);
				// Row 0, and row tokens that do not parse and so give 0, are skipped.
				if (row > 0) {
					// Values beyond the step count are ignored.
					int count = Math.min(len - 1, columns);
					for (int c = 0; c < count; c++) {
						float value = ValueParser.parseFloat(tokens[c + 1].trim(), Float.NaN);
						// Values that do not parse stay NaN and leave the cell as it was.
						if (!Float.isNaN(value)) {
							model.setValue(row, c, value);
						}
					}
				}
			}
		}
	}

	private static JMenuItem createSelectItem(int count, ActionListener select) {
		Integer value = count;
		String text = Messages.getFormatted("item.select.x", value);
		JMenuItem item = new JMenuItem(text);
		item.putClientProperty(SELECT_VALUE_KEY, value);
		item.addActionListener(select);
		return item;
	}

	private void selectAllRows() {
		// Step 1 selects every row except row 0.
		selectRowsStep(1);
	}

	final void selectRowsStep(int step) {
		int rows = table.getRowCount();
		ListSelectionModel selector = table.getSelectionModel();
		selector.clearSelection();
		// Walks up from the last row in steps and stops before row 0, which is never selected: 10
		// rows with step 3 select 9, 6 and 3.
		for (int row = rows - 1; row > 0; row -= step) {
			selector.addSelectionInterval(row, row);
		}
	}

	public void setColumnCount(int columns) {
		model.setStepCount(columns);
	}

	public boolean hasSecondColumn() {
		return model.getStepCount() > 1;
	}

	public void setBidirectional(boolean directional) {
		model.setDirectional(directional);
		if (directional) {
			// Viewport for the first column plus either two step columns or one.
			sizeViewport(3);
		} else {
			sizeViewport(2);
		}
		// Lays the panel out again for the new preferred width.
		getMainPanel().validate();
	}

	/**
	 * Returns a color to fill the current highlighted cell.
	 * <p>
	 * This feature can be used by the editor to show when the feature is active.
	 *
	 * @return the color
	 */
	final Color getColor() {
		return color;
	}

	/**
	 * Returns an icon to be painted on the current highlighted cell.
	 * <p>
	 * This feature can be used by the editor to show when the feature is active.
	 *
	 * @return the icon
	 */
	final Icon getIcon() {
		return icon;
	}

	/**
	 * Sets an icon and a color for the current highlighted cell.
	 * <p>
	 * This feature can be used by the editor to show when the feature is active.
	 *
	 * @param icon the icon
	 * @param c    the color
	 */
	public void setIconAndColor(Icon icon, Color c) {
		// Identity comparison; only the highlighted cell is repainted, and only when one is set.
		if (this.icon != icon || this.color != c) {
			this.icon = icon;
			this.color = c;
			if (selectedRow >= 0) {
				model.fireTableCellUpdated(selectedRow, selectedColumn);
			}
		}
	}

	/**
	 * Returns whether the specified cell contains the color and icon.
	 *
	 * @param row    the row
	 * @param column the column
	 * @return <code>true</code> when the cell is selected
	 */
	final boolean isCellSelected(int row, int column) {
		return selectedRow == row && selectedColumn == column;
	}

	/**
	 * Paints the icon and color on the specified cell for visual feedback.
	 *
	 * @param row    the row or &lt;0 to hide the icon
	 * @param column the column
	 */
	final void setHighlightedCell(int row, int column) {
		if (selectedRow != row || selectedColumn != column) {
			selectedRow = row;
			selectedColumn = column;
			// The whole table repaints, so both the old and the new highlighted cell are redrawn.
			table.repaint();
		}
	}

	public void updateHighlight(int row, Direction dir) {
		// Row 0 or below hides the highlight unless dir.isNext(). Otherwise column 2 is used for a
		// previous direction when there are two step columns, and column 1 in every other case.
		if (row <= 0 && !dir.isNext()) {
			setHighlightedCell(-1, -1);
		} else {
			setHighlightedCell(row, hasSecondColumn() && dir.isPrev() ? 2 : 1);
		}
	}

	/**
	 * Enables or disables editing of this feature.
	 *
	 * @param active <code>true</code> to enable
	 */
	public void setActive(boolean active) {
		setFormEnabled(active);
		table.setEnabled(active);
		chart.setEnabled(active);
	}

	/**
	 * Returns whether the table contains any values.
	 *
	 * @return <code>true</code> when any value exists
	 */
	public boolean hasValues() {
		// Answered by the model's modified flag, which markSaved and fillDefaults reset.
		return model.isModified();
	}

	/**
	 * Clears all values.
	 */
	public void clearValues() {
		model.clearValues();
	}

	/**
	 * Calls {@link SpeedTableModel#markUnmodified()}.
	 */
	public void fillDefaults() {
		model.markUnmodified();
	}

	/**
	 * Marks the values as saved, so the table no longer counts as changed.
	 */
	public void markSaved() {
		model.markUnmodified();
	}

	/**
	 * Returns a speed for the specified direction.
	 *
	 * @param dir the direction
	 * @return speed, may be <code>null</code>
	 */
	public SpeedTable getValue(Direction dir) {
		switch (dir) {
		case NEXT:
			// NEXT reads step column 0. PREV reads column 1, which exists only with more than one
			// step column. Any other direction gets the model's average.
			return model.getSpeedAt(0);
		case PREV:
			return model.getStepCount() > 1 ? model.getSpeedAt(1) : null;
		default:
			return model.getAverageSpeed();
		}
	}

	public void setValues(SpeedTable speedForward, SpeedTable speedBackward) {
		// Switched first, so the layout and the model's direction setting match before both speeds
		// are handed over; a null backward speed means one direction.
		setBidirectional(speedBackward != null);
		model.setSpeeds(new SpeedTable[] { speedForward, speedBackward });
	}

	public float getStepValue(int step, Direction dir) {
		// Steps outside 0..getStepRowCount()-1 and empty cells read as 0. The previous direction
		// uses column 1 only when there are two step columns.
		if (step >= 0 && step < model.getStepRowCount()) {
			int col = model.getStepCount() > 1 && dir.isPrev() ? 1 : 0;
			Number val = model.getValueAt2(step, col);
			return val != null ? val.floatValue() : 0f;
		}
		return 0f;
	}

	public void setStepValue(int step, float val, Direction dir) {
		// Out-of-range steps are ignored.
		if (step >= 0 && step < model.getStepRowCount()) {
			int col = model.getStepCount() > 1 && dir.isPrev() ? 1 : 0;
			model.setValue(step, col, val);
		}
	}

	public void selectRow(int row) {
		// Any index outside the table clears the selection.
		if (row < 0 || row >= table.getRowCount()) {
			table.getSelectionModel().clearSelection();
		} else {
			table.getSelectionModel().setSelectionInterval(row, row);
		}
	}

	public ListSelectionModel getRowSelection() {
		return table.getSelectionModel();
	}

	/**
	 * Adds each selected step except row 0 <code>columnCount</code> times, in the
	 * direction in which the selection was made.
	 */
	public void collectSelected(Collection selection, int columnCount) {
		ListSelectionModel selector = getRowSelection();
		int min = selector.getMinSelectionIndex();
		int max = selector.getMaxSelectionIndex();
		if (min < 0 || max < 0) {
			return;
		}
		// Ascending when the lead is at or past the anchor and is not the lowest index, otherwise
		// descending. Dragging from row 5 to row 2 gives 5, 4, 3, 2, and dragging from 2 to 5
		// gives 2, 3, 4, 5.
		int anchor = selector.getAnchorSelectionIndex();
		int lead = selector.getLeadSelectionIndex();
		if (lead >= anchor && lead != min) {
			for (int i = min; i <= max; i++) {
				if (i > 0 && selector.isSelectedIndex(i)) {
					addCopies(selection, i, columnCount);
				}
			}
		} else {
			for (int i = max; i >= min; i--) {
				if (i > 0 && selector.isSelectedIndex(i)) {
					addCopies(selection, i, columnCount);
				}
			}
		}
	}

	/**
	 * Adds the same Integer once per column, so a collection that drops duplicates, such as a Set,
	 * keeps only one.
	 */
	private static void addCopies(Collection selection, int row, int columns) {
		Integer step = Integer.valueOf(row);
		for (int c = 0; c < columns; c++) {
			selection.add(step);
		}
	}

	public int getRowCount() {
		return table.getRowCount();
	}

	@Override
	public void loadState(ConfigElement state) {
		// Only the column widths are stored in and restored from the state element.
		ViewState.restoreColumnWidths(table, state);
	}

	@Override
	public void saveState(ConfigElement state) {
		ViewState.saveColumns(table, state);
	}

	/**
	 * Client property key that ties each popup select entry to its step count.
	 */
	private static final String SELECT_VALUE_KEY = "select-value";
}
