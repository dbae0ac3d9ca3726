package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.FunctionEvent;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;
import nl.gallafen.train.swing.renderer.TextRenderer;
import nl.gallafen.train.swing.settings.BooleanSetEditor;
import nl.gallafen.train.swing.settings.TypeSelector;

/**
 * Table editor for the function steps of a route block, with append, insert and remove buttons.
 */
public class RouteBlockStepPanel extends ActionablePanel {

	private static final long serialVersionUID = -5295861573889711614L;

	private final ResizableTable table = new ResizableTable();
	private ListTableModel model;

	private ButtonBarPanel buttons;
	private final KnownFunctions routeBlock;
	private final FunctionEvent block;

	public RouteBlockStepPanel(TrainController controller, KnownFunctions routeBlock, FunctionEvent block) {
		super(controller);
		this.routeBlock = routeBlock;
		this.block = block;
		initTable();
	}

	public void clear() {
		model.clearItems();
	}

	public ImmutableList getItemSet() {
		return model.getItemSet();
	}

	public void setItems(List items) {
		model.setItems(items);
	}

	private void initTable() {
		final IntegerUnitFormatter integerFormatter = IntegerUnitFormatter.create(TimeUnit2.MS);

		buttons = new RouteBlockButtons(this);
		buttons.build();

		model = new ListTableModel();
		model.addColumn(new KeyColumn(this, "route.block.function"));
		model.addColumn(new GroupColumn(this, "route.block.function.state"));
		model.addColumn(new CountColumn(this, "route.block.function.duration"));
		model.addColumn(new IndexColumn(this, "route.block.function.delay"));
		final Font smallFont = GridBagUtil.smallFontOf(table);

		final BooleanSetEditor funcNumberEditor = new BooleanSetEditor(routeBlock, null, false);
		final TypeSelector actionEditor = new TypeSelector(null);
		// The delay editor takes 0 to 3,600,000 ms in steps of 100, which is up to one hour.
		final SpinnerPanel delayEditor = new SpinnerPanel(null, 0, 3600000, 100, 0, integerFormatter);
		funcNumberEditor.setFont(smallFont);
		actionEditor.setFont(smallFont);
		delayEditor.getComponent().setFont(smallFont);
		// The panel listens to the model to follow edits made in the table.
		model.setChangeListener(this);

		table.setModel(model);
		// Single selection, as insert and remove each work on one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new SelectionHandler2(this));

		table.setFont(smallFont);
		table.setDefaultRendererFor(new TextRenderer());
		table.setDefaultRendererFor(new FormattedRenderer(
				integerFormatter, Integer.class));
		table.setDefaultEditor(Function.class, funcNumberEditor.getCellEditor());
		table.setDefaultEditor(FunctionAction.class, actionEditor.getCellEditor());
		table.setDefaultEditor(Integer.class, delayEditor.getModelAdapter());
		// Rows use the function editor's height so editors fit inside a row without clipping.
		table.setRowHeight(funcNumberEditor.getRowHeight());
		// Columns 2 and 3 hold the duration and delay, each at least 100 pixels wide.
		table.fitColumnMinWidth(2, 100);
		table.fitColumnMinWidth(3, 100);
		table.updatePreferredSize(3);

		FormLayout layout = new FormLayout("default:grow, 4dlu, default", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
		builder.setDefaultDialogBorder();
		// The growing row lets the table scroll pane take the spare height.
		builder.appendRow("fill:default:grow");
		builder.append(new JScrollPane(table));
		builder.append(buttons.getPanel());
		
	}

	/**
	 * Row-specific buttons are enabled only while a row is selected.
	 */
	void updateButtons() {
		if (table.getSelectedRow() >= 0) {
			buttons.setSelectable(true);
		} else {
			buttons.setSelectable(false);
		}
	}

	void addFunction() {
		// The old count is the index of the new last row; e.g. 3 rows give index 3.
		int selected = model.countItems();
		model.addItem(block);
		// Selects the added row so the user can edit it straight away.
		table.getSelectionModel().setSelectionInterval(selected, selected);
		notifyChanged();
	}
	void editFunction() {
		int selected = table.getSelectedRow();
		if (selected >= 0) {
			// Inserts before the selected row and keeps that index selected, which is now the new
			// row.
			model.insertItem(selected, block);
			table.getSelectionModel().setSelectionInterval(selected, selected);
			notifyChanged();
		}
	}
	void removeFunction() {
		int selected = table.getSelectedRow();
		if (selected >= 0) {
			model.removeItemAt(selected);
			// Counts rows after removal: removing the last of 4 rows, index 3, with 3 left,
			// selects 2.
			int max = table.getRowCount();
			// Nothing is selected once the table is empty.
			if (max > 0) {
				int newSelection = selected < max ? selected : selected -1;
				table.getSelectionModel().setSelectionInterval(newSelection, newSelection);
			}
			notifyChanged();
		}
	}

	public void setEditable(boolean editable) {
		panel.setEnabled(editable);
		table.setEnabled(editable);
		buttons.setAppendable(editable);
	}

	public void restoreState(ConfigElement elem) {
		// Restores only column widths; the rows come from setItems.
		ViewState.restoreColumnWidths(table, elem);
	}

	public void saveState(ConfigElement elem) {
		ViewState.saveColumns(table, elem);
	}

}
