/*
 * Wraps a single-selection table of numbered function slots, backed by a FunctionTableModel, for
 * choosing which known functions an item has. setFunctionCount sets how many rows exist, and
 * setFunctions loads a SparseList into them. getFunctions commits any open cell edit and then
 * builds a SparseList back from the rows. load and save keep column widths in a "functions" child
 * of a configuration node.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.swing.settings.BooleanSetEditor;
import nl.gallafen.train.swing.renderer.TextRenderer;
import nl.gallafen.train.model.Function;

/**
 * Table to hold a set of functions.
 */
public class FunctionPanel extends ChangeNotifyingFormPanel implements Configurable {

    public FunctionPanel(KnownFunctions functions) {
        trainModel = functions;
        buildTable();
    }

    public KnownFunctions getModel() {
        return trainModel;
    }

    private void buildTable() {
        // This editor supplies both the row height and the cell editor for Function-typed cells.
        BooleanSetEditor editor = new BooleanSetEditor(trainModel, null, true);
        ResizableTable table = this.table;

        table.setSurrendersFocusOnKeystroke(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(true);
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(functionModel);
        // Columns are created once from the model here, not rebuilt when the model's data changes.
        table.createDefaultColumnsFromModel();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);

        table.setRowSelectionAllowed(true);
        table.setRowHeight(editor.getRowHeight());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        table.setDefaultRendererFor(new TextRenderer());
        table.setDefaultEditor(Function.class, editor.getCellEditor());

        // These indexes follow the order in which FunctionTableModel adds its columns: 0 use, 1
        // key, 2 kind, 3 description and 4 momentary.
        table.fixColumnWidthToHeader(0);
        table.setColumnWidthRange(1, -1, 100);
        table.hideColumnIfEmpty(2, trainModel.getFunctionList(), true);
        table.fixColumnWidthToHeader(4);

        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    public void setChangeListener(ChangeListener l) {
        super.setChangeListener(l);
        // Passing the listener on to the table model as well lets table edits reach it.
        functionModel.setChangeListener(l);
    }

    /**
     * The panel reports to one listener: this one takes the place of any earlier one.
     */
    public void addChangeListener(ChangeListener l) {
        setChangeListener(l);
    }

    public void setFunctionCount(int count) {
        functionModel.setRowCount(count);
    }

    public void setPanelEnabled(boolean enabled) {
        panel.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    public void reset() {
        // Clears every row's assignment but keeps the row count.
        functionModel.clearAll();
    }

    public SparseList getFunctions() {
        if (table.isEditing()) {
            // Commits a cell still being edited so the result includes the value being typed.
            table.getCellEditor().stopCellEditing();
        }
        return functionModel.toFunctionSet();
    }

    public void setFunctions(SparseList functions) {
        functionModel.loadFunctions(functions);
    }

    /**
     * Keeps the on and off states of the item's functions, as the item last reported them.
     */
    public void setFunctionStates(BitVector states) {
        functionStates = states;
    }

    public BitVector getFunctionStates() {
        return functionStates;
    }

    public void load(ConfigElement node) {
        if (node != null) {
            // Without a node the current widths stay as they are; the child is looked up without
            // being created.
            ViewState.restoreColumnWidths(table, node.getChild(FUNCTIONS_KEY, false));
        }
    }

    public void save(ConfigElement node) {
        // Unlike load, save requires a node and creates the child when it is missing.
        Preconditions.checkNotNull("node", node);
        ViewState.saveColumns(table, node.getChild(FUNCTIONS_KEY, true));
    }

    private final FunctionTableModel functionModel = new FunctionTableModel(this);
    private final ResizableTable table = new ResizableTable();
    private final KnownFunctions trainModel;
    /**
     * Starts as BitVector.EMPTY rather than null.
     */
    private BitVector functionStates = BitVector.EMPTY;
    private static final String FUNCTIONS_KEY = "functions";

}
