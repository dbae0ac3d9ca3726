/*
 * Builds an editable table of a route's accessory items, where each row holds a kind, an
 * accessory, a target state and a delay in milliseconds, with remove, insert and append buttons
 * below it. The three accessory selectors get their lists through setSelectorModels and hand
 * per-kind cell editors to the table, together with the state selectors and their editors.
 * loadItems turns the model's RouteItems into table entries, and saveItems turns them back.
 * Callers learn of edits through the listener given to addListener, which is passed on to the
 * table model.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.ButtonBarBuilder2;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.cell.ComboBoxCellEditor;
import nl.gallafen.swing.cell.FormFieldCellEditor;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.combo.SelectBox;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.data.list.ItemList;
import nl.gallafen.train.swing.data.table.RouteItemEntry;
import nl.gallafen.train.swing.data.table.RouteItemTableModel;
import nl.gallafen.train.swing.settings.list.ScaleListSelector;
import nl.gallafen.train.swing.settings.list.SignalListSelector;
import nl.gallafen.train.swing.settings.list.SpeedListSelector;
import nl.gallafen.train.swing.selector.SignalSelector;
import nl.gallafen.train.swing.selector.TrackStateSelector;
import nl.gallafen.train.swing.selector.TurnoutSelector;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.render.TurnoutLabelRenderer;
import nl.gallafen.train.swing.renderer.ElementKindRenderer;
import nl.gallafen.train.measure.TimeUnit2;

public class RouteItemsPanel implements ComponentProvider {

    /**
     * Holds the rows; the table, the load and save methods and the button handlers all read or
     * change this one model.
     */
    private final RouteItemTableModel itemModel;
    private final ResizableTable table;
    private final JPanel panel;

    /**
     * Despite their type names, these selectors supply the accessory lists for the turnout, signal
     * and relay rows.
     */
    private final SignalListSelector turnoutSelector;
    private final SpeedListSelector signalSelector;
    private final ScaleListSelector relaySelector;

    public RouteItemsPanel(TrainController app) {
	TrainFormatter layout = app.getLayout();
	// One millisecond formatter is shared by the delay editor and the Integer renderer, so delays
	// are edited and shown in the same form.
	IntegerUnitFormatter msTimeFormat = IntegerUnitFormatter.create(TimeUnit2.MS);

	itemModel = new RouteItemTableModel();
	turnoutSelector = new SignalListSelector(layout);
	signalSelector = new SpeedListSelector(layout);
	relaySelector = new ScaleListSelector(layout);

	SelectBox itemTypeSelector = new SelectBox();
	itemTypeSelector.addItem(ItemType.TURNOUT);
	itemTypeSelector.addItem(ItemType.SIGNAL);
	itemTypeSelector.addItem(ItemType.RELAY);
	// Index 0 makes turnout the first choice shown by the kind editor.
	itemTypeSelector.setSelectedIndex(0);
	// The kinds show as the accessory list shows them, not as their constant names.
	itemTypeSelector.setLabelRenderer(new ElementKindRenderer());

	// The state editors start with no device; RouteItemsTable sets the device of the row being edited
	// before it hands out the editor.
	TurnoutSelector turnoutEditor = new TurnoutSelector(null);
	SignalSelector signalEditor = new SignalSelector(null);
	TrackStateSelector relayEditor = new TrackStateSelector(null);

	ComboBoxCellEditor nameEditor = new ComboBoxCellEditor(itemTypeSelector);
	ComboBoxCellEditor turnoutSelectorEditor = turnoutSelector.getCellEditor();
	ComboBoxCellEditor turnoutStateEditor = turnoutEditor.getCellEditor();
	ComboBoxCellEditor signalSelectorEditor = this.signalSelector.getCellEditor();
	ComboBoxCellEditor signalStateEditor = signalEditor.getCellEditor();
	ComboBoxCellEditor relaySelectorEditor = this.relaySelector.getCellEditor();
	ComboBoxCellEditor relayStateEditor = relayEditor.getCellEditor();
	// The range 0 to 3600000 ms caps a delay at one hour.
	FormFieldCellEditor delayEditor = new IntegerSpinnerSetting(null, 0, 3600000, 100, 0,
	    msTimeFormat).createCellEditor();

	/* editing starts after two clicks */
	nameEditor.setClickCount(2);
	turnoutSelectorEditor.setClickCount(2);
	turnoutStateEditor.setClickCount(2);
	signalSelectorEditor.setClickCount(2);
	signalStateEditor.setClickCount(2);
	relaySelectorEditor.setClickCount(2);
	relayStateEditor.setClickCount(2);

	// The table receives this panel, the kind editor, the three accessory editors, each state
	// selector with its own cell editor, and the delay editor.
	table = new RouteItemsTable(this, nameEditor, turnoutSelectorEditor, signalSelectorEditor,
	    relaySelectorEditor, turnoutEditor, turnoutStateEditor, signalEditor, signalStateEditor,
	    relayEditor, relayStateEditor, delayEditor);

	// Single selection keeps getSelectedRow pointing at the one row that remove and insert act on.
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.setRowSelectionAllowed(true);
	// Row height is taken from one of the accessory selectors whose editors open inside the rows.
	table.setRowHeight(this.signalSelector.getRowHeight());
	table.setModel(itemModel);
	table.setDefaultRendererFor(new TurnoutLabelRenderer(layout));
	table.setDefaultRendererFor(new ElementKindRenderer());
	// This renderer shows Integer cells, the delays, through the millisecond formatter.
	table.setDefaultRendererFor(new FormattedRenderer(msTimeFormat, Integer.class));

	TableColumnModel column = table.getColumnModel();
	// Columns 0 to 3 get 75, 300, 75 and 40 as preferred widths; the model must have at least four
	// columns, or getColumn throws.
	column.getColumn(0).setPreferredWidth(75);
	column.getColumn(1).setPreferredWidth(300);
	column.getColumn(2).setPreferredWidth(75);
	column.getColumn(3).setPreferredWidth(40);
	table.updatePreferredSize(10);
	JScrollPane scroller = new JScrollPane(table);

	// Each button calls one of this panel's package-private methods through its own listener
	// class.
	JButton remove = new JButton();
	Localizer.applyTo(remove, "edit.remove");
	remove.addActionListener(new RemoveAction3(this));

	JButton insert = new JButton();
	Localizer.applyTo(insert, "edit.insert");
	insert.addActionListener(new InsertAction2(this));

	JButton append = new JButton();
	Localizer.applyTo(append, "edit.append");
	append.addActionListener(new AppendAction2(this));

	// Glue on both sides of the buttons keeps the three of them centred in the bar.
	ButtonBarBuilder2 buttonBuilder = new ButtonBarBuilder2();
	buttonBuilder.setDefaultButtonBarGapBorder();
	buttonBuilder.addGlue();
	buttonBuilder.addButton(remove);
	buttonBuilder.addButton(insert);
	buttonBuilder.addButton(append);
	buttonBuilder.addGlue();

	panel = new JPanel(new BorderLayout());
	panel.add(scroller, BorderLayout.CENTER);
	panel.add(buttonBuilder.getPanel(), BorderLayout.SOUTH);
    }

    /**
     * Row numbers are those of the table model; no view-to-model conversion is done here.
     */
    RouteItemEntry itemAt(int row) {
	return itemModel.getItem(row);
    }

    /**
     * With no selection getSelectedRow is -1 and nothing happens. After removal the same index is
     * reselected, which now holds the following row; if the last row was removed, the new last row
     * is selected instead. Example: with 3 rows and row 2 removed, 2 is not below the new count 2,
     * so row 1 is selected; removing the only row leaves nothing to select.
     */
    void removeSelected() {
	int row = table.getSelectedRow();
	if (row >= 0) {
	    itemModel.removeItemAt(row);
	    int rowCount = table.getRowCount();
	    if (row < rowCount) {
		table.selectRow(row);
	    } else if (rowCount > 0) {
		table.selectRow(rowCount - 1);
	    }
	}
    }

    /**
     * The new empty entry goes in at the selected index and pushes the selected row down; with no
     * selection this falls back to appendItem.
     */
    void insertItem() {
	int row = table.getSelectedRow();
	if (row >= 0) {
	    itemModel.insertItem(row, new RouteItemEntry());
	} else {
	    appendItem();
	}
    }

    /**
     * After adding, the new last row is selected; for example, once the table grows to 5 rows, row
     * 4 is selected.
     */
    void appendItem() {
	itemModel.addItem(new RouteItemEntry());
	int rowCount = table.getRowCount();
	if (rowCount > 0) {
	    table.selectRow(rowCount - 1);
	}
    }

    @Override
    public JComponent getComponent() {
	return panel;
    }

    public void clearItems() {
	itemModel.clearItems();
    }

    /**
     * Only the table is switched; the remove, insert and append buttons keep their state.
     */
    public void setTableEnabled(boolean on) {
	table.setEnabled(on);
    }

    /**
     * Argument order matters: the lists go to the turnout, signal and relay selectors in that
     * order, so swapping them puts the wrong accessories into a kind's editor.
     */
    public void setSelectorModels(ItemList turnouts, ItemList signals, ItemList relays) {
	turnoutSelector.setModel(turnouts);
	signalSelector.setModel(signals);
	relaySelector.setModel(relays);
    }

    public void loadItems(RouteItems items) {
	List<RouteItemEntry> itemList = ListFactory.newList(items.size());
	for (RouteTrack e : items) {
	    Signal accessory = e.getTrack();
	    State state = e.getTarget();
	    int delay = e.getDelayMs();
	    // A row's kind comes from its accessory, so each loaded row's kind matches its accessory.
	    ItemType type = accessory.getAspect();

	    RouteItemEntry itemEntry = new RouteItemEntry(type, accessory, state, delay);
	    itemList.add(itemEntry);
	}
	// All rows are replaced in one call, so any rows already in the table are gone.
	itemModel.setItems(itemList);
    }

    public RouteItems saveItems() {
	List<RouteItemEntry> itemEntries = itemModel.getItems();
	List<RouteTrack> elementList = ListFactory.newList(itemEntries.size());
	for (RouteItemEntry entry : itemEntries) {
	    Signal accessory = entry.getDetail();
	    State state = entry.getState();

	    // Rows that lack an accessory or a state are dropped without notice, so the saved list can
	    // be shorter than the table; the delay is copied as it is.
	    if (accessory != null && state != null) {
		int delay = entry.getDelay();
		RouteTrack item = new RouteTrack(accessory, state, delay);
		elementList.add(item);
	    }
	}
	return RouteItems.of(elementList);
    }

    public void addListener(ChangeListener listener) {
	itemModel.setChangeListener(listener);
    }
}
