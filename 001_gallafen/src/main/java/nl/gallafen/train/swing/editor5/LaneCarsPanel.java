/*
 * Editor panel for the ordered cars of a lane: a table with car, length and position columns plus
 * a toolbar that inserts, appends, removes and reorders rows. setSchedule loads the rows from a
 * LaneSchedule and records its side. computeSchedule turns the rows that have a car back into a
 * schedule, and where no location is stored it derives one from the car's reed sensor. The panel's
 * own position feeds that derivation and also decides whether positions can be edited. Listeners
 * are told of changes through both the panel and the table model.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.swing.listener.model.SelectionListModel;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.RouteMap;
import nl.gallafen.train.model.RoutePoint;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.lane.LaneSchedule;
import nl.gallafen.train.handlers.Measurement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.choice.source.CarChoices;
import nl.gallafen.train.swing.editor.cell.CarCellEditors;
import nl.gallafen.train.swing.renderer.CarRenderer;
import nl.gallafen.util.Checks;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.util.ReadOnlyList;
import nl.gallafen.common.config.ConfigElement;

public final class LaneCarsPanel extends ChangeAwarePanel {

	private final CarTableModel model;
	private final EditToolbar toolbar;
	private final SizedTable table;
	private final CarCellEditors editors;
	/**
	 * Reference distance that computeSchedule combines with each car's position. While it is zero
	 * or less, the position column is read-only.
	 */
	private float position;
	/**
	 * Side of the last loaded schedule. Asking computeSchedule for the other side makes it ignore
	 * stored locations.
	 */
	private Direction direction;
	private static final String laneCarsKey = "lane-cars";

	public LaneCarsPanel(MainFrame frame) {
		super(frame);
		EnumFormatter renderer = frame.getRenderer();
		// Spinner from 0 to 5000 in steps of 1, starting at 0. It serves as the default editor for
		// Float cells.
		SpinnerField lengthSpinner = SpinnerField.create(0.0f, 5000.0f, 1.0f, 0.0f, renderer);
		editors = CarCellEditors.create("car");
		position = 0;
		direction = Direction.NEXT;
		model = new CarTableModel();
		table = new SizedTable(model);
		table.setDefaultEditor(Accessory2.class, editors.getCellEditor());
		table.setDefaultEditor(Float.class, lengthSpinner.getEditor());
		table.setColumnRenderer(new CarRenderer());
		table.setColumnRenderer(new FormattedRenderer(renderer, Float.class));
		toolbar = new LaneCarToolbar(this);
		buildLayout();
	}

	/**
	 * The main frame the panel was made for.
	 */
	public MainFrame getFrame() {
		return getContext();
	}

	public float getPosition() {
		return position;
	}

	private void buildLayout() {
		model.addColumn(new CarNameColumn(this, "item.name"));
		model.addColumn(new CarLengthColumn(this, "item.length"));
		model.addColumn(new CarPositionColumn(this, "item.position"));
		// Columns are sized in the order they were added: name (fitted to a sample value, at least
		// 200), then length, then position.
		int column = 0;
		table.fitColumnToValueMin(column++, "CAR", 200);
		table.fitColumnWithMin(column++, 70);
		table.fitColumnWithMin(column++, 80);
		table.setViewportRowCount(4);
		table.setRowHeight(editors.getRowHeight());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
		toolbar.build();
		toolbar.updateToolbarState();
		JPanel north = getContentPanel();
		JScrollPane center = new JScrollPane(table);
		north.add(center, BorderLayout.CENTER);
		north.add(toolbar.getPanel(), BorderLayout.EAST);
	}

	static Float roundTenths(float length) {
		// For example, 12.34 times 10 is 123.4, which rounds to 123, giving 12.3.
		return Math.round(length * 10) / 10.0f;
	}

	public void reset() {
		position = 0.0f;
		// The recorded direction is kept.
		model.clearAll();
	}

	public void setEnabled(boolean enable) {
		table.setEnabled(enable);
		toolbar.setEditable(enable);
	}

	public void setPosition(float position) {
		this.position = position;
	}

	public LaneSchedule computeSchedule(Direction side, RouteMap routes) {
		ReadOnlyList<CarRow> cars = model.getRows();
		ListBuilder measures = ListBuilder.withCapacity(cars.size());
		// When flipped, the stored locations belong to the other side, so they are dropped and
		// derived again.
		boolean flipped = side != direction;
		for (CarRow car : cars) {
			// Rows without a car are left out of the schedule.
			if (!car.isEmpty()) {
				Accessory2 ent = car.getCar();
				float position = car.getPosition();
				double length = Measurement.measure(ent, position);
				Location route = flipped ? null : car.getRoute();
				// Without a stored location, derive one from the car's reed sensor position
				if (route == null && !Float.isNaN(position)) {
					Sensor feedback = ent.getSensors().find(FeedbackType.REED);
					if (feedback != null) {
						float carReedPos = feedback.getOffset(ent.getOrientation());
						RoutePoint routeAnchor;
						if (side.isNext()) {
							// For example, a panel position of 100, a car position of 30 and a
							// reed offset of 2 look up the point at 72.
							float dist = this.position - position + carReedPos;
							routeAnchor = routes.pointAt(dist);
						} else {
							// The reverse side looks up the car position minus the reed offset,
							// without using the panel position.
							routeAnchor = (RoutePoint) routes.pointAtReverse(position - carReedPos);
						}
						// When no point is found the location stays null, and the measurement is
						// still added.
						if (routeAnchor != null) {
							route = routeAnchor.getLocation();
						}
					}
				}
				measures.add(Measurement.of(ent, route, length, car.getSide()));
			}
		}
		return LaneSchedule.of(side, measures.build());
	}

	public void setSchedule(LaneSchedule schedule) {
		CircularArrayDeque<CarRow> rows = CircularArrayDeque.withCapacity(schedule.size());
		for (Measurement car : schedule.getCars()) {
			CarRow row = new CarRow(car);
			rows.add(row);
		}
		// Records the side that computeSchedule compares against to tell when stored locations no
		// longer apply.
		direction = schedule.getSide();
		model.setRows(rows);
	}

	public void setTheme(CarChoices track) {
		editors.setChoices(track);
	}

	/**
	 * Offers the cars of the given list in the car column, as the list changes.
	 */
	public void setSelectionList(SelectionListModel cars) {
		editors.setList(cars);
	}

	/**
	 * Cars are compared by reference. A car already on this row or on any other row is refused, so
	 * each car appears at most once. On success the car is also set on the row, so this is more
	 * than a check.
	 */
	boolean canAssignCar(CarRow row, Accessory2 car) {
		if (row.getCar() == car) {
			return false;
		}
		int rowCount = model.countRows();
		for (int i = 0; i < rowCount; i++) {
			CarRow r = model.getRow(i);
			if (r.getCar() == car) {
				return false;
			}
		}
		row.setCar(car);
		return true;
	}

	final void updateToolbarState() {
		int row = table.getSelectedRow();
		toolbar.setSelected(row >= 0);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		super.addChangeListener(listener);
		// The listener goes to the model too, so row edits made in the table reach it. By
		// CarTableModel's own description, the model tells only one listener.
		model.addChangeListener(listener);
	}

	public void sortCars() {
		int rowCount = model.count();
		// Zero or one row needs no sorting.
		if (rowCount <= 1) {
			return;
		}
		PositionComparator comparator = new PositionComparator(this);
		// Rows without a position come first, then the rest by ascending position.
		model.sort(comparator);
	}

	public void moveDown() {
		int row = table.getSelectedRow();
		// Moves only when a row below exists, and the selection follows the moved row.
		if (row >= 0 && row + 1 < model.getRowCount()) {
			model.move(row, row + 1);
			table.selectRow(row + 1);
		}
	}

	public void moveUp() {
		int row = table.getSelectedRow();
		if (row > 0) {
			model.move(row, row - 1);
			table.selectRow(row - 1);
		}
	}

	public void removeSelected() {
		int row = table.getSelectedRow();
		if (row >= 0) {
			model.removeAt(row);
			int rowCount = model.getRowCount();
			// The selection stays at the same index, which now holds the next row, or moves up
			// when the last row was removed. For example, removing index 2 of 3 selects index 1,
			// and removing the only row leaves nothing selected.
			if (row < rowCount) {
				table.selectRow(row);
			} else if (row > 0) {
				table.selectRow(row - 1);
			}
		}
	}

	public void insertCar() {
		int row = table.getSelectedRow();
		// With no selection the new row goes at the end. Otherwise it takes the selected index and
		// the selected row moves down one place.
		if (row < 0) {
			row = model.getRowCount();
			insertCarAt(row);
		} else {
			insertCarAt(row);
		}
	}

	public void appendCar() {
		insertCarAt(model.getRowCount());
	}

	private void insertCarAt(int index) {
		// The new row is empty, with no car and a NaN position, until a car is chosen for it.
		model.insert(index, new CarRow());
	}

	@Override
	public void loadState(ConfigElement state) {
		if (state != null) {
			ViewState.restoreColumnWidths(table, state.getChild(laneCarsKey, false));
		}
	}

	@Override
	public void saveState(ConfigElement state) {
		// Unlike loadState, saving requires a config node.
		Checks.requireNonNull(state, "node");
		ViewState.saveColumns(table, state.getChild(laneCarsKey, true));
	}
}
