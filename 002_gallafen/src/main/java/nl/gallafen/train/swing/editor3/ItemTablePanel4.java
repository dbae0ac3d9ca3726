package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.cell.ColumnEditor;
import nl.gallafen.swing.cell.SpinnerEditor;
import nl.gallafen.swing.combo.ElementTypeComboBox;
import nl.gallafen.swing.format.UnitFormat;
import nl.gallafen.swing.input.NumberSpinner;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.table.BaseTable;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.selector.TargetSelector;
import nl.gallafen.train.swing.table.model.TrackSelection;
import nl.gallafen.train.swing.edit.table.TrackSelectionModel;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.input.accessory.CrossingEditor;
import nl.gallafen.train.swing.input.accessory.RelayEditor;
import nl.gallafen.train.swing.input.accessory.SignalEditor;
import nl.gallafen.train.swing.input.accessory.TurnoutEditor;
import nl.gallafen.train.swing.controls.state.ElementSelector;
import nl.gallafen.train.swing.controls.state.JunctionSelector;
import nl.gallafen.train.swing.controls.state.OrientationSelector;
import nl.gallafen.train.swing.controls.state.SwitchSelector;
import nl.gallafen.train.swing.render.ComponentIconRenderer;
import nl.gallafen.util.ListUtil;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Display the list of accessory steps of the route.
 */
public final class ItemTablePanel4 implements Widget {

	/** Step entry table model. */
	private final TrackSelectionModel itemModel;
	/**
	 * Step entry table, supported by the model.
	 */
	private final BaseTable itemTable;
	/** Table panel. */
	private final JPanel panel;

	/** Turnout command editor. */
	private final TurnoutEditor turnoutEditor;
	/** Signal command editor. */
	private final SignalEditor signalEditor;
	/** Relay command editor. */
	private final RelayEditor relayEditor;
	/** Crossing command editor. */
	private final CrossingEditor crossingEditor;

	/**
	 * Create an item table to specify route steps.
	 * @param controller supporting model, framework and preferences
	 */
	public ItemTablePanel4(final MainFrame controller) {

		final SignalInfoFormatter formatter;
		final UnitFormat unitFormat;
		final ElementTypeComboBox elementType;
		final ColumnEditor elementTypeEditor, turnoutNumberCell, signalNumberCell, relayNumberCell, crossingNumberCell;
		final ColumnEditor turnoutStateCell, signalStateCell, relayStateCell, crossingStateCell;
		final SpinnerEditor durationEditor;
		final TableColumnModel columnModel;

		formatter = controller.getSignalFormatter();

		// durations are expressed in milliseconds
		unitFormat = UnitFormat.of(TimeUnit2.MS);

		itemModel = new TrackSelectionModel();

		/*
		 * Column identifier cell editors
		 */

		turnoutEditor   = TurnoutEditor.create(formatter);
		signalEditor    = SignalEditor.create(formatter);
		relayEditor     = RelayEditor.create(formatter);
		crossingEditor  = CrossingEditor.create(formatter);
		elementType     = new ElementTypeComboBox();

		elementType.addItem(ElementType.TURNOUT);
		elementType.addItem(ElementType.SIGNAL);
		elementType.addItem(ElementType.RELAY);
		elementType.addItem(ElementType.CROSSING);
		// New rows start with turnout as the offered type.
		elementType.setSelectedIndex(0);

		/*
		 * Table & cell editors
		 */

		// target state selectors, one per accessory kind
		final OrientationSelector turnoutTargetEditor = new OrientationSelector(null);
		final SwitchSelector signalTargetEditor = new SwitchSelector(null);
		final JunctionSelector relayTargetEditor = new JunctionSelector(null);
		final ElementSelector crossingTargetEditor = new ElementSelector(null);

		// assemble cell editors
		elementTypeEditor   = new ColumnEditor(elementType);
		turnoutNumberCell   = turnoutEditor.getColumn();
		turnoutStateCell    = turnoutTargetEditor.getColumn();
		signalNumberCell    = signalEditor.getColumn();
		signalStateCell     = signalTargetEditor.getColumn();
		relayNumberCell     = relayEditor.getColumn();
		relayStateCell      = relayTargetEditor.getColumn();
		crossingNumberCell  = crossingEditor.getColumn();
		crossingStateCell   = crossingTargetEditor.getColumn();
		// Durations range from 0 to 3,600,000 ms, which is one hour, in steps of 100 ms.
		durationEditor      = new NumberSpinner(null,  0, 3600000, 100, 0, unitFormat).build();

		// Every type-dependent column editor is given the same kind value, 2.
		elementTypeEditor.setKind(2);
		turnoutNumberCell.setKind(2);
		turnoutStateCell.setKind(2);
		signalNumberCell.setKind(2);
		signalStateCell.setKind(2);
		relayNumberCell.setKind(2);
		relayStateCell.setKind(2);
		crossingNumberCell.setKind(2);
		crossingStateCell.setKind(2);

		// ItemTable picks among these editors per row according to the element type, so their
		// order must match its constructor.
		itemTable = new ItemTable(this,
						elementTypeEditor,
						turnoutNumberCell,
						signalNumberCell,
						relayNumberCell,
						crossingNumberCell,
						turnoutTargetEditor,
						turnoutStateCell,
						signalTargetEditor,
						signalStateCell,
						relayTargetEditor,
						relayStateCell,
						crossingTargetEditor,
						crossingStateCell,
						durationEditor);

		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemTable.setRowSelectionAllowed(true);
		// Rows take the signal editor's height so that the state components fit in a cell.
		itemTable.setRowHeight(signalEditor.getRowHeight());
		itemTable.setModel(itemModel);
		itemTable.addRenderer(new ComponentIconRenderer(formatter));
		itemTable.addRenderer(new FormattedRenderer(unitFormat, Integer.class));
		// On refresh the model observes the table again, so row changes stay tied to it.
		itemTable.addRefreshListener(itemModel::observe);

		/*
		 * columns
		 */

		columnModel = itemTable.getColumnModel();
		// Widths are set by index: type, element, target state and duration, matching the model
		// columns that ItemTable switches on.
		columnModel.getColumn(0).setPreferredWidth(75);
		columnModel.getColumn(1).setPreferredWidth(300);
		columnModel.getColumn(2).setPreferredWidth(75);
		columnModel.getColumn(3).setPreferredWidth(40);
		itemTable.setVisibleRows(10);

		/*
		 * Layout
		 */

		final JScrollPane scrollPane = new JScrollPane(itemTable);
		final JButton removeButton, insertButton, appendButton;
		final ButtonBar buttonBar;

		removeButton = new JButton();
		Localizer.applyTo(removeButton, "edit.remove");
		removeButton.addActionListener(l -> removeSelected());
		insertButton = new JButton();
		Localizer.applyTo(insertButton, "edit.insert");
		insertButton.addActionListener(l -> insertItem());
		appendButton = new JButton();
		Localizer.applyTo(appendButton, "edit.append");
		appendButton.addActionListener(l -> appendItem());

		buttonBar = ButtonBar.create();
		buttonBar.addGlue();
		buttonBar.add(removeButton, insertButton, appendButton);
		buttonBar.addGlue();

		panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonBar.build(), BorderLayout.SOUTH);
	}

	/**
	 * Retrieve a train track selection.
	 * @param row table row
	 * @return selection
	 * @see ItemTable
	 */
	TrackSelection getItem(final int row) {
		return itemModel.getAt(row);
	}

	/**
	 * Remove selected row. If that was the last row, the row above will be
	 * selected.
	 */
	private void removeSelected() {
		final int index, rows;

		index = itemTable.getSelectedRow();
		if (index >= 0) {
			itemModel.removeRow(index);
			rows = itemTable.getRowCount();
			// After a removal the same index is the next row; when the last row was removed, the
			// new last row is selected, and nothing is selected on an empty table.
			if (index < rows)
				itemTable.selectRow(index);
			else if (rows > 0)
				itemTable.selectRow(rows - 1);
		}
	}

	/**
	 * Insert a new row before selection. If nothing is selected, the command is
	 * appended.
	 */
	private void insertItem() {
		final int index;

		index = itemTable.getSelectedRow();
		// With no selection, getSelectedRow returns -1 and the row is appended instead.
		if (index >= 0)
			itemModel.insertRow(index, new TrackSelection());
		else
			appendItem();
	}

	/**
	 * Add a new row. The item selection will be set to the new row.
	 */
	private void appendItem() {
		final int rows;

		itemModel.addRow(new TrackSelection());
		rows = itemTable.getRowCount();
		// Selecting the new row keeps it in view for editing straight away.
		if (rows > 0)
			itemTable.selectRow(rows - 1);
	}

	/*
	 * interface Widget
	 */

	@Override
	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Update rendering of all visible rows.
	 */
	public void refresh() {
		itemTable.repaint();
	}

	/*
	 * Edit interface
	 */

	/**
	 * Remove all item rows.
	 */
	public void clear() {
		itemModel.clearRows();
	}

	/**
	 * Enable or disable the table.
	 * @param state enable editing
	 */
	public void setEnabledState(final boolean state) {
		itemTable.setEnabled(state);
	}

	/**
	 * @param turnout   select turnouts
	 * @param signal   select signals
	 * @param relay select relays
	 * @param crossing select crossings
	 */
	public void setEditors(final TargetSelector turnout,
			final TargetSelector signal,
			final TargetSelector relay,
			final TargetSelector crossing) {
		turnoutEditor.setSelector(turnout);
		signalEditor.setSelector(signal);
		relayEditor.setSelector(relay);
		crossingEditor.setSelector(crossing);
	}

	/**
	 * Populate rows with input.
	 * @param items initialization
	 */
	public void setItems(final TrackRoute items) {
		// Each route entry is wrapped in an editable row, so edits do not touch the route until
		// getItems.
		itemModel.setRows(ListUtil.<AccessoryStep, TrackSelection>mapCollection(items.getItems(), TrackSelection::new));
	}

	/**
	 * Create a new list of entries for an instruction item.
	 * @return entries as found in the rows
	 */
	public TrackRoute getItems() {
		// Builds a new TrackRoute from the rows; the route that was loaded is not changed.
		return TrackRoute.of(itemModel.mapRows(TrackSelection::toRecord));
	}

	/*
	 * listeners
	 */

	/**
	 * Add listener to be informed when the model changes.
	 * @param l model listener
	 */
	public void addChangeListener(final ChangeListener l) {
		itemModel.addChangeListener(l);
	}
}
