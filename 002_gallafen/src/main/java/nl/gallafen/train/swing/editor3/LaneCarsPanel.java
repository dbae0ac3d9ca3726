package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.spinner.NumberSpinner;
import nl.gallafen.swing.state.TableState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.catalog.vehicle.VehicleCatalog;
import nl.gallafen.train.swing.library.vehicle.VehicleSource;
import nl.gallafen.train.swing.render.VehicleRenderer;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.common.config.ConfigElement;

public final class LaneCarsPanel extends EditorPanel {
	private static final String LANE_CARS_KEY = "lane-cars";
	
	private float position = 0f;
	private TrackSide direction = TrackSide.NEXT;

	private final CarTableModel carModel;
	private final SizedTable table;
	private final CarButtons buttons;
	
	// Catalog of known vehicles
	private final VehicleCatalog carCatalog;

	// Cars the lane may be given
	private ListModel carChoices;

	public LaneCarsPanel(MainFrame app) {
		super(app);

		// Get unit setting
		EnumFormatter unitSetting = app.getRenderer();
		
		// Create position field for cell editor
		NumberSpinner positionModel = NumberSpinner.create(0f, 5000f, 1f, 0f, unitSetting);
		
		// Create vehicle catalog
		carCatalog = VehicleCatalog.create("car");
		
		carModel = new CarTableModel();
		table = new SizedTable(carModel);
		table.setDefaultEditor(ControlledVehicle.class, carCatalog.getCellEditor());
		table.setDefaultEditor(Float.class, positionModel.getCellEditor());

		table.setColumnRenderer(new VehicleRenderer());
		table.setColumnRenderer(new FormattedRenderer(unitSetting, Float.class));

		buttons = new CarButtonsListener(this);
		
		// Init table
		initTable();
	}
	
	public float getPosition() {
		return position;
	}
	
	private void initTable() {
		// Name column
		carModel.addColumn(new NameColumn5(this, "item.name"));

		// Length column
		carModel.addColumn(new CarLengthColumn(this, "item.length"));

		carModel.addColumn(new PositionColumn(this, "item.position"));


		// Column settings
		int column = 0;
		table.fitColumnToValueMin(column++, "CAR", 200);
		table.fitColumnWithMin(column++, 70);
		table.fitColumnWithMin(column++, 80);

		table.setViewportRowCount(4);

		table.setRowHeight(carCatalog.getRowHeight());

		// Use single selection
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Sync buttons on selection change
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				onSelectionChanged();
			}
		});
		
		// Initial button state
		buttons.refresh();

		// Build
		final JPanel b = getContentPanel();

		b.add(new JScrollPane(table), BorderLayout.CENTER);
		b.add(buttons.getComponent(), BorderLayout.EAST);
	}

	/**
	 * Rounds to one decimal, e.g. 12.34 gives 12.3 and 12.35 gives 12.4.
	 */
	static Float roundToTenth(float value) {
		return Math.round(value * 10) / 10.0f;
	}

	public void clear() {
		// Clear position
		position = 0;

		// Clear cars and reset
		carModel.clear();
	}

	public void enableEditing(boolean enabled) {
		table.setEnabled(enabled);
		buttons.setEditable(enabled);
	}
	
	public void setPosition(float position) {
		this.position = position;
	}
	
	public Route buildState(TrackSide cameFrom, SpanList spans) {
		// Get row list
		ImmutableList<CarRow> rows = carModel.getRows();
		
		// Create position list
		ObjectList<CarPosition> route = ObjectList.withCapacity(rows.size());
		
		// Stored contacts only apply when the side is unchanged
		boolean inverseOffset = cameFrom != direction;
		
		// Rows without a vehicle are skipped, so the route may hold fewer cars than the table has
		// rows.
		for (CarRow row : rows) {
			// Only add cars to state
			if (!row.isEmpty()) {
				// Get car reference
				ControlledVehicle car = row.getVehicle();
				
				// Get position in the block
				float blockPosition = row.getDistance();
				
				// Get length to lane center
				double laneDistance = CarPosition.toPosition(car, blockPosition);
				
				// The contact to add to the car position
				RailItem contact = inverseOffset ? null : row.getContact();
				
				// No contact has been set
				if (contact == null) {
					// Is a position set
					if (!Float.isNaN(blockPosition)) {
						// Lookup reed detector offset
						FeedbackOffset reedOffset = car.getState().offsetFor(FeedbackType.REED);
						if (reedOffset != null) {
							// Get reed length offset
							float reedLength = reedOffset.getFront();
							
							// Get position on detection line
							Span reedPosition;
							
							// Invert position if direction is outbound
							if (cameFrom.isNext()) {
								// Get distance to position
								blockPosition = position - blockPosition + reedLength;
								
								// Check distance
								reedPosition = spans.findFromEnd(blockPosition);
								
							} else {
								// Get distance from position
								blockPosition = blockPosition - reedLength;
								
								// Check position
								reedPosition = (Span) spans.findAt(blockPosition);
							}
							
							// Use contact item as source for position
							if (reedPosition != null) {
								contact = reedPosition.getFeedback();
							}
						}
					}
				}
				
				// Create position
				route.add(CarPosition.of(car, contact, laneDistance, row.getStop()));
			}
		}
		
		// Construct route
		return Route.of(cameFrom, route.toList());
	}

	public void applyState(Route s) {
		// Collect the rows of the route
		ConnectionSet cars = ConnectionSet.create(s.size());
		
		// Convert route positions
		for (CarPosition c : (Iterable<CarPosition>) s.getItems()) {
			cars.add(new CarRow(c));
		}

		// Remember the side
		direction = s.getDirection();
		
		// Apply structure
		carModel.setRows(cars);
	}
	
	public ListModel getModel() {
		return carChoices;
	}

	public void setModel(ListModel model) {
		carChoices = model;
	}

	public void setCarSource(VehicleSource source) {
		carCatalog.setSource(source);
	}

	/**
	 * Returns false when the vehicle is already on this row or on any other row, so each vehicle
	 * appears at most once; comparison is by identity.
	 */
	boolean assignCar(CarRow row, ControlledVehicle car) {
		if(row.getVehicle() == car) {
			return false;
		} else {
			// Verify that there are not other rows with this car
			int rows = carModel.size();
			
			// Check all rows
			for (int i=0; i<rows; i++) {
				if(((CarRow) carModel.getRow(i)).getVehicle() == car) {
					return false;
				}
			}

			// Push car reference
			row.setVehicle(car);
			
			// No conflicts found
			return true;
		}
	}

	final void onSelectionChanged() {
		buttons.setRowSelected(table.getSelectedRow() >= 0);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		super.addChangeListener(listener);

		// Also add listeners to the table model
		carModel.addChangeListener(listener);
	}
	
	/**
	 * With zero or one item there is nothing to sort.
	 */
	public void sortCars() {
		// Check for items that need sorting
		if(carModel.getItemCount() <= 1) {
			return;
		}
		
		// Sort via model service
		carModel.sort(new CarSorter(this));
	}
	
	public void moveDown() {
		// Get selected row
		int row = table.getSelectedRow();
		
		// Check for swap
		if(row >= 0 && row+1 < carModel.getRowCount()) {
			// Swap rows
			carModel.swap(row, row + 1);
			
			// Move selection
			table.selectRow(row + 1);
		}
	}
	
	public void moveUp() {
		// Get selected row
		int row = table.getSelectedRow();
		
		// Check for swap
		if(row > 0) {
			// Swap rows
			carModel.swap(row, row - 1);
			
			// Move selection
			table.selectRow(row - 1);
		}
	}
	
	public void removeSelected() {
		// Get selected row
		int row = table.getSelectedRow();
		
		// Remove selected row
		if(row >= 0) {
			// Remove row
			carModel.removeRow(row);
			
			// Correct selection if an item is remaining
			if(row < carModel.getRowCount()) {
				// Select row at removed index
				table.selectRow(row);
			} else if(row > 0) {
				// Select end of list
				table.selectRow(row - 1);
			}
		}
	}
	
	/**
	 * With no selection the new row is appended; otherwise it is inserted before the selected row.
	 */
	public void addCar() {
		// Get selected row
		int row = table.getSelectedRow();
		
		// Insert or append item
		if(row < 0) {
			insertCar(carModel.getRowCount());

		} else {
			insertCar(row);
		}
	}
	
	public void appendCar() {
		// Append to end of list
		insertCar(carModel.getRowCount());
	}
	
	private void insertCar(int index) {
		// Create new car row
		CarRow row = new CarRow();
		
		// Insert row
		carModel.insertRow(index, row);
	}
	
	/**
	 * A null node leaves the default layout; detach instead requires a node.
	 */
	@Override
	public void attach(ConfigElement n) {
		// Restore the table layout
		if(n != null) {
			TableState.restore(table, n.getChild("lane-cars", false));
		}
	}

	@Override
	public void detach(ConfigElement n) {
		// Check the received node
		Checks.requireNonNull(n, "node");
		
		// Store the table layout
		TableState.store(table, n.getChild("lane-cars", true));
	}
}
