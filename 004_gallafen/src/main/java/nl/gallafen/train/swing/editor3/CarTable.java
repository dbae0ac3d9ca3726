/*
 * Table panel that lists the cars of the controller state's car collection, with a fixed column
 * set, header sort options and drag handling. The constructor builds the table, registers a
 * CarTableListener on the collection and loads every current car. dispose removes that listener,
 * so a table stops receiving collection updates only once it is disposed. The base class's generic
 * hooks (item editor, click, edit) cast the item to LayoutCar and forward to the car-specific
 * methods here. The chosen sort order is stored in the config element under "sorting".
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.common.SimpleList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.events.TurnoutListener;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.DisplayContext;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.column.Column;
import nl.gallafen.train.swing.column.DecoderProfileColumn;
import nl.gallafen.train.swing.column.DistanceColumn;
import nl.gallafen.train.swing.column.InterfaceColumn;
import nl.gallafen.train.swing.column.ItemDescriptionColumn;
import nl.gallafen.train.swing.column.ItemIconColumn;
import nl.gallafen.train.swing.column.ItemNameColumn;
import nl.gallafen.train.swing.column.SpeedDesiredColumn;
import nl.gallafen.train.swing.column.SpeedRealColumn;
import nl.gallafen.train.swing.column.SpeedStepColumn;
import nl.gallafen.train.swing.column.TimeColumn;
import nl.gallafen.train.swing.column.ValueColumn;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

public final class CarTable extends AbstractTrainTablePanel {
	private final LocomotiveListener carManager;
	private final TurnoutListener carListener;

	public CarTable(final TrainController app) {
		super(app, CarView.class, CarSortCriterion.NONE);
		this.carManager = app.getState().getCars();
		// Registration comes after setupTable and is followed by a full load from getAll, so the
		// table starts with every car present at construction.
		this.carListener = new CarTableListener(this);
		setupTable();
		this.carManager.addListener(this.carListener);
		setItems(this.carManager.getAll());
	}

	public LocomotiveListener createPopupMenu() {
		return (this.carManager);
	}

	@Override
	public void dispose() {
		this.carManager.removeListener(this.carListener);
		super.dispose();
	}

	@Override
	protected void setupTable() {
		// The base table must exist before the drag handler attaches to its component.
		super.setupTable();
		final CarDragHandler handler = new CarDragHandler(this);
		handler.attachTo(getTableComponent());
	}

	@Override
	protected final void createColumns(final DisplayContext context) {
		// One formatter instance formats both the real and the desired speed columns.
		final DecimalUnitFormatter formatter = context.getSpeedFormatter();
		addColumn(new ItemIconColumn(true));
		addColumn(new ValueColumn("car.address", false)); //$NON-NLS-1$
		addColumn(new ItemNameColumn(true));
		addColumn(new ItemDescriptionColumn(false));
		addColumn(new CarSelectionColumn(this, "car.type", false)); //$NON-NLS-1$
		addColumn(new SpeedStepColumn(false, null));
		addColumn(new SpeedRealColumn(formatter, false, null));
		addColumn(new SpeedDesiredColumn(formatter, true, null));
		addColumn(new DecoderProfileColumn(false, null));
		addColumn(new TimeColumn(false));
		addColumn(new DistanceColumn(false));
		addColumn(new InterfaceColumn(false));
	}

	protected void onRowClick(final MouseEvent e, final LayoutCar car, final int row) {
		final Column column = getRendererAt(row);
		final int clickCount = e.getClickCount();
		// Only a double click acts, and only when the column found for the row is editable; single
		// and higher click counts are ignored.
		switch (clickCount) {
		case 1:
			break;
		case 2:
			if (column.isEditable()) {
				editCar(car);
			}
			break;
		default:
			break;
		}
	}

	protected final void editCar(final LayoutCar car) {
		getProvider().edit(car);
	}

	@Override
	protected final List getColumns(final Font normal) {
		// Five radio options, one per sort criterion, each shown in the given font.
		final SimpleList opts = SimpleList.create(5);
		opts.add(new RadioMenuOption(this, CarSortCriterion.ADDRESS, "car.address", normal)); //$NON-NLS-1$
		opts.add(new RadioMenuOption(this, CarSortCriterion.NAME, "item.name", normal)); //$NON-NLS-1$
		opts.add(new RadioMenuOption(this, CarSortCriterion.DESCRIPTION, "item.description", normal)); //$NON-NLS-1$
		opts.add(new RadioMenuOption(this, CarSortCriterion.TYPE, "car.type", normal)); //$NON-NLS-1$
		opts.add(new RadioMenuOption(this, CarSortCriterion.INTERFACE, "interface", normal)); //$NON-NLS-1$
		return (opts);
	}

	protected CarView createCellEditor(final LayoutCar car, final SpeedSample sample) {
		return (new ItemEditorSession(this, car, sample));
	}

	protected KeyBindings createEditor(final JComponent parent, final DecimalUnitFormatter displayUnit) {
		final KeyBindings listener = new ItemNode2(this, displayUnit);
		// Keys are installed on the parent before the editor is handed back.
		listener.installKeys(parent, 8, null);
		return (listener);
	}

	@Override
	public void loadState(final ConfigElement node) {
		super.loadState(node);
		// A null node keeps the current order; the current order is also passed as the default for
		// the "sorting" entry.
		if (node != null) {
			final SortCriterion order = (SortCriterion) node.getEnum("sorting", (Enum) getSortOrder()); //$NON-NLS-1$
			setSortOrder(order);
		}
	}

	@Override
	public void saveState(final ConfigElement node) {
		super.saveState(node);
		// The node is used without a null check, so callers must pass one.
		node.setEnum("sorting", (Enum) getSortOrder()); //$NON-NLS-1$
	}

	@Override
	protected StyleTarget createEditorFor(final JComponent parent, final DecimalUnitFormatter displayUnit) {
		return (createEditor(parent, displayUnit));
	}

	@Override
	protected Throttle createItemEditor(final Configurable2 item, final SpeedSample sample) {
		// Items passed in must be LayoutCar; any other type fails the cast with
		// ClassCastException.
		return (createCellEditor((LayoutCar) item, sample));
	}

	@Override
	protected void onItemClick(final MouseEvent e, final Configurable2 item, final int row) {
		onRowClick(e, (LayoutCar) item, row);
	}

	@Override
	protected void editItem(final Configurable2 item) {
		editCar((LayoutCar) item);
	}
}
