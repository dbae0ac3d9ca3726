/*
 * Builds a table editor for an accessory's state mapping, one Transition per row, with an enable
 * column, a state column and four output columns for indexes 0 to 3. setState fills the rows from
 * a TransitionTable and sizes the rows to the accessory's icons, and getState builds a new
 * TransitionTable from the rows and the accessory's type. Delete and swap actions are reached from
 * keys and from a popup menu on the table. Column widths are saved under a "state-mapping" child
 * of the config element, and setZoom passes its value to the selector behind the output cell
 * editor.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.AccessoryKind;
import nl.gallafen.train.swing.renderer.IconRenderer;
import nl.gallafen.train.swing.renderer.RouteRenderer;
import nl.gallafen.train.swing.settings.CountSelector;

/**
 * Table editor for the state mapping of an accessory.
 */
public class AccessoryPanel4 implements Configurable, ComponentProvider {
    private static final String STATE_MAPPING_KEY = "state-mapping";

    /**
     * Holds the Transition rows; setState replaces them and getState reads them back.
     */
    private final RowSwapModel tableModel;

    private final ResizableTable table;

    private final JScrollPane scrollPane;

    /**
     * Renderer given the current accessory; its tallest icon decides the row height in setState.
     */
    private final IconRenderer stateModel;

    private final RouteRenderer mappingEditor;

    /**
     * Wraps the mapping editor and supplies the cell editor for OutputValue cells; setZoom sets
     * its count.
     */
    private final CountSelector editorHolder;

    /**
     * Not final because setAccessory replaces it; getState takes the mapping type from it.
     */
    private AccessoryKind accessory;

    public AccessoryPanel4(final AccessoryKind accessory,
            final RouteRenderer mappingEditor) {
        this.tableModel = new RowSwapModel();
        this.table = new ResizableTable(tableModel);
        this.scrollPane = new JScrollPane(table);
        this.stateModel = new IconRenderer();
        this.mappingEditor = mappingEditor;
        this.editorHolder = new CountSelector(null, mappingEditor, true);
        this.accessory = accessory;
        setUp();
    }

    private void setUp() {
        final String enableTitle = Messages
                .get("accessory.state.enabled");
        final String stateTitle = Messages.get("accessory.state");
        final String outputTitle = Messages.get("accessory.state.output");
        tableModel.addColumn(new BooleanColumn(this, enableTitle));
        tableModel.addColumn(new EntryColumn(this, stateTitle));
        // One column per output index.
        tableModel.addColumn(new AccessoryStepColumn(outputTitle, 0));
        tableModel.addColumn(new AccessoryStepColumn(outputTitle, 1));
        tableModel.addColumn(new AccessoryStepColumn(outputTitle, 2));
        tableModel.addColumn(new AccessoryStepColumn(outputTitle, 3));

        // The renderer is given the accessory here, before any row is drawn.
        stateModel.setItem(accessory);
        table.setDefaultRendererFor(stateModel);
        table.setDefaultRendererFor(mappingEditor);
        // Every cell whose column reports OutputValue is edited through the selector's cell
        // editor.
        table.setDefaultEditor(OutputValue.class, editorHolder.getCellEditor());
        table.fixColumnWidthToHeader(0);
        table.updatePreferredSize(6);

        initPopupMenu();
    }

    private void initPopupMenu() {
        final ConfirmAction deleteAction = new ConfirmAction(this,
                "edit.delete", "image.icon.trash");
        final SimpleAction swapAction = new SimpleAction(this,
                "accessory.state.output.swap");
        // Connect to the table.
        final InputMap inputMap = table.getInputMap(JComponent.WHEN_FOCUSED);
        final ActionMap actionMap = table.getActionMap();
        // Each action is its own key in the action map. Backspace is bound directly and Delete and
        // S through bindAccelerator, so these keys reach the same delete or swap action while the
        // table has focus.
        actionMap.put(deleteAction, deleteAction);
        actionMap.put(swapAction, swapAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), deleteAction);
        NamedAction.bindAccelerator(
                inputMap,
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                deleteAction);
        NamedAction.bindAccelerator(inputMap,
            KeyStroke.getKeyStroke(KeyEvent.VK_S, 0),
            swapAction);
        // Connect the popup menu to the table.
        final JPopupMenu menu = new JPopupMenu();
        menu.add(deleteAction);
        menu.add(swapAction);
        // The popup offers the same two action objects that the keys trigger.
        table.addMouseListener(new PopupTriggerListener(menu));
    }

    protected void applySelected() {
        // Each selected row keeps its place and only its Transition is replaced by what
        // withoutOutputs returns; with no selection nothing changes.
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; ++i) {
            final int row = rows[i];
            final Transition state =
                    (Transition) tableModel.getItem(row);
            tableModel.updateItem(row, state.withoutOutputs());
        }
    }

    protected void swapSelectedRows() {
        final int[] rows = table.getSelectedRows();
        // A table of exactly two rows is swapped whatever the selection. Otherwise exactly two
        // rows must be selected: selecting rows 1 and 3 of five swaps those two, while one or
        // three selected rows do nothing.
        if (tableModel.getRowCount() == 2) {
            tableModel.swapRows(0, 1);
        } else if (rows.length == 2) {
            tableModel.swapRows(rows[0], rows[1]);
        }
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public void addChangeListener(final ChangeListener listener) {
        tableModel.setChangeListener(listener);
    }

    public void setEditable(final boolean editable) {
        table.setEnabled(editable);
    }

    public void refresh() {
        tableModel.fireTableDataChanged();
    }

    public void reloadFromAccessory() {
        // The editor is cleared first, then the accessory's own mapping replaces the rows.
        mappingEditor.clear();
        setState(accessory.getMapping());
    }

    public AccessoryKind getAccessory() {
        return accessory;
    }

    public void loadState(final ConfigElement data) {
        // With null data nothing is restored and the table keeps its current widths.
        if (data != null) {
            final ConfigElement mapData = data.getChild(
                STATE_MAPPING_KEY, false);
            ViewState.restoreColumnWidths(table, mapData);
        }
    }

    public void saveState(final ConfigElement data) {
        // The child is requested with true here, where loadState passes false.
        final ConfigElement mapData = data.getChild(
            STATE_MAPPING_KEY, true);
        ViewState.saveColumns(table, mapData);
    }

    public void setZoom(final int value) {
        editorHolder.setCount(value);
    }

    public TransitionTable getState() {
        // Built from the current rows, so the user's edits are what the caller receives, tagged
        // with the accessory's type.
        return TransitionTable.createFromCollection(
            getAccessory().getType(),
            tableModel.getItemSet());
    }

    public void setState(final TransitionTable mapping) {
        tableModel.setItems(mapping.getTransitions());
        // The row height is the tallest icon plus 2, but never below 21: an icon of 16 gives
        // max(18, 21) = 21, and an icon of 30 gives 32.
        table.setRowHeight(Math.max(
            stateModel.getMaxIconHeight() + 2, 21));
    }

    public void setAccessory(final AccessoryKind newAccessory) {
        // Reference comparison: passing the same accessory again does not reload the rows, so
        // edits stay; reloadFromAccessory forces a reload.
        if (accessory != newAccessory) {
            // And update the panel.
            accessory = newAccessory;
            stateModel.setItem(newAccessory);
            setState(newAccessory.getMapping());
        }
    }
}
