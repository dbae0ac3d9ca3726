package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.FieldBase;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.control4.VehicleType;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.item.model.ElementList;
import nl.gallafen.util.ImmutableList;

/**
 * Table of the items of a train's consist, front to back: each row is a locomotive, a wagon or a
 * plain item, with the vehicle it holds, its direction in the train and the side it faces. The
 * vehicle of a row is chosen from the locomotive or wagon list the train editor gives.
 */
final class CompositionPanel extends FieldBase {

	private final List<EditItem> items = new ArrayList<>();
	private final List<NamedColumn> columns = new ArrayList<>();
	private final CompositionModel model = new CompositionModel();
	private final JTable table;

	private ElementList locomotiveList;
	private ElementList wagonList;
	private boolean editable = true;
	/** The consist the rows were set from, while no row has changed since. */
	private Consist shown;

	/**
	 * @param app the main window
	 */
	CompositionPanel(final MainFrame app) {
		columns.add(new VehicleColumn("train.vehicle"));
		columns.add(new TrackDirectionColumn("direction"));
		columns.add(new DirectionColumn5(this, "vehicle.side"));

		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellEditor getCellEditor(final int row, final int column) {
				final TableCellEditor editor = vehicleEditor(row, convertColumnIndexToModel(column));
				return editor != null ? editor : super.getCellEditor(row, column);
			}
		};
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultEditor(Direction2.class,
			new DefaultCellEditor(new JComboBox<>(new Direction2[] { Direction2.FORWARD, Direction2.BACKWARD })));
		getContent().setLayout(new BorderLayout());
		getContent().add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Sets the lists the vehicles of the rows are chosen from.
	 *
	 * @param locomotives the locomotives that can drive the train
	 * @param wagons      the wagons that can run in the train
	 */
	void setVehicleLists(final ElementList locomotives, final ElementList wagons) {
		this.locomotiveList = locomotives;
		this.wagonList = wagons;
	}

	/**
	 * The editor of the vehicle cell offers the locomotives for a locomotive row and the wagons for a
	 * wagon row; other cells use the default editors.
	 */
	private TableCellEditor vehicleEditor(final int row, final int column) {
		if (!(columns.get(column) instanceof VehicleColumn)) {
			return null;
		}
		final VehicleType type = items.get(row).getType();
		final ElementList list = type == VehicleType.LOCOMOTIVE ? locomotiveList
			: type == VehicleType.WAGON ? wagonList : null;
		if (list == null) {
			return null;
		}
		final JComboBox<Object> box = new JComboBox<>();
		for (int i = 0; i < list.getSize(); i++) {
			box.addItem(list.getElementAt(i));
		}
		return new DefaultCellEditor(box);
	}

	void setEditable(final boolean editable) {
		this.editable = editable;
		table.setEnabled(editable);
	}

	/**
	 * Removes all rows.
	 */
	void clear() {
		beforeChange();
		shown = null;
		items.clear();
		model.fireTableDataChanged();
		afterChange();
	}

	/**
	 * @return the consist built from the rows, or the one they were set from while no row has
	 * changed; rows that hold nothing to run are left out
	 */
	Consist getConsist() {
		if (shown != null) {
			return shown;
		}
		final List<TrainSegment> entries = new ArrayList<>();
		LocomotiveItem lead = null;
		for (final EditItem item : items) {
			final TrainSegment entry = item.toItem();
			if (entry != null) {
				entries.add(entry);
				if (lead == null && entry instanceof LocomotiveItem) {
					lead = (LocomotiveItem) entry;
				}
			}
		}
		return Consist.forEntries(ImmutableList.copyOfList(entries), lead);
	}

	/**
	 * Shows the entries of the consist, one row each; being set from code, it is not reported as a
	 * change, so the train's own length stays shown.
	 */
	void setConsist(final Consist consist) {
		shown = consist;
		items.clear();
		for (final TrainSegment entry : consist.getEntries()) {
			items.add(new EditItem(entry, true));
		}
		model.fireTableDataChanged();
	}

	@Override
	public void refresh() {
		model.fireTableDataChanged();
		super.refresh();
	}

	void loadState(final ConfigElement node) {
		ComponentState.load(table, node);
	}

	void saveState(final ConfigElement node) {
		ComponentState.save(table, node);
	}

	/**
	 * The vehicle of a row: its locomotive or its wagon.
	 */
	private static final class VehicleColumn extends NamedColumn {

		VehicleColumn(final String key) {
			super(key);
		}

		@Override
		public Object getValue(final EditItem item) {
			return item.getLocomotive() != null ? item.getLocomotive() : item.getWagon();
		}

		@Override
		public boolean isEditable(final EditItem item) {
			return item.getType() == VehicleType.LOCOMOTIVE || item.getType() == VehicleType.WAGON;
		}

		@Override
		public EditItem withValue(final EditItem item, final Object value) {
			if (value instanceof DecoderLocomotive && value != item.getLocomotive()) {
				item.setLocomotive((DecoderLocomotive) value);
				return item;
			}
			if (value instanceof TrainVehicle && value != item.getWagon()) {
				item.setWagon((TrainVehicle) value);
				return item;
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass() {
			return Object.class;
		}
	}

	/**
	 * The direction of a row in the train, the one the composition keeps for its entry.
	 */
	private static final class TrackDirectionColumn extends NamedColumn {

		TrackDirectionColumn(final String key) {
			super(key);
		}

		@Override
		public Object getValue(final EditItem item) {
			return item.getTrackDirection();
		}

		@Override
		public boolean isEditable(final EditItem item) {
			return true;
		}

		@Override
		public EditItem withValue(final EditItem item, final Object value) {
			if (value instanceof Direction2 && value != item.getTrackDirection()) {
				item.setTrackDirection((Direction2) value);
				return item;
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass() {
			return Direction2.class;
		}
	}

	/**
	 * Table model over the rows and the columns of the panel.
	 */
	private final class CompositionModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(final int column) {
			return columns.get(column).getName();
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			return columns.get(column).getColumnClass();
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			return columns.get(column).getValue(items.get(row));
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return editable && columns.get(column).isEditable(items.get(row));
		}

		@Override
		public void setValueAt(final Object value, final int row, final int column) {
			// A column returns null when the value leaves the item as it was.
			final EditItem changed = columns.get(column).withValue(items.get(row), value);
			if (changed != null) {
				beforeChange();
				shown = null;
				items.set(row, changed);
				fireTableRowsUpdated(row, row);
				afterChange();
			}
		}
	}
}
