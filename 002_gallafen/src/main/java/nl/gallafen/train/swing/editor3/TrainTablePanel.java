/*
 * Editor panel with a table of PlacementState rows and columns for active flag, train, length, two
 * positions and direction. setTrains builds the rows from an ActiveTrainSet and marks the active
 * entry as controlled; getTrains turns the rows back into a set whose active index points at the
 * controlled row. Public methods insert, append, remove, move and duplicate rows relative to the
 * table selection, and the toolbar is enabled only while a row is selected. NameColumn calls back
 * into canAssignCar, and DirectionColumn reads the shared speed value. The table's layout is saved
 * and restored under a fixed config child key.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.function.IntFunction;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

import nl.gallafen.swing.file.NumberEditor;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.TableState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.measure.Unit;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.combo.EnumSelector;
import nl.gallafen.train.swing.controls.combo.TrainSelector;
import nl.gallafen.train.swing.list.model.DetailListener;
import nl.gallafen.train.swing.render.StationRenderer;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.common.config.ConfigElement;

public final class TrainTablePanel extends EditorPanel
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final String blockTrainsKey = "block-trains";

    /**
     * The two position columns share one title key, and these arrow suffixes tell them apart.
     */
    private static final String arrowRight = " \u2192";

    private static final String arrowLeft = " \u2190";

    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------

    private final TrainRowModel trainModel;

    private final SizedTable table;

    private final TrainTableToolbar toolbar;

    private final TrainSelector trainEditor;

    /**
     * Read by DirectionColumn when a direction is flipped and by duplicateRow. It starts at 0 and
     * reset returns it to 0, and at 0 a flip leaves offsets alone.
     */
    private float speed = 0.0f;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    public TrainTablePanel(final MainFrame controller)
    {
        super(controller);

        final Unit distanceUnit =
                controller.getDistanceUnit();

        final EnumSelector directionSelector =
                EnumSelector.create("group.direction",
                        new TrackSide[]
                                {TrackSide.NEXT, TrackSide.PREV});

        final NumberEditor speedEditor =
                NumberEditor.create(0.0f, 5000.0f, 1.0f, 0.0f, distanceUnit);

        this.trainEditor = TrainSelector.create("train");

        this.trainModel = new TrainRowModel();
        this.table = new SizedTable(this.trainModel);
        // Editors are picked by column class: Train2 for the train column, TrackSide for direction
        // and Float for the length column.
        this.table.setDefaultEditor(Train2.class, this.trainEditor.getCellEditor());
        this.table.setDefaultEditor(TrackSide.class, directionSelector.getCellEditor());
        this.table.setDefaultEditor(Float.class, speedEditor.getCellEditor());
        this.table.setColumnRenderer(new StationRenderer());
        this.table.setColumnRenderer(new FormattedRenderer(distanceUnit, Float.class));

        this.toolbar = new BlockTrainsToolbar(this);

        this.initTable();
    }

    //--------------------------------------------------------------------------
    // Property access
    //--------------------------------------------------------------------------

    public float getSpeed()
    {
        return this.speed;
    }

    private void initTable()
    {
        TrainRowModel rows = this.trainModel;

        // This order fixes the column indices used below: 0 active, 1 name, 2 length, 3 and 4
        // positions, 5 direction. Adding or reordering columns means changing the fit calls and
        // setFillColumn(4) to match.
        rows.addColumn(new ControlledColumn(this, "item.active"));
        rows.addColumn(new NameColumn(this, "item.name"));
        rows.addColumn(new LengthColumn(this, "item.length"));
        rows.addColumn(new PositionNextColumn(this, "block.position", arrowRight));
        rows.addColumn(new PositionPrevColumn(this, "block.position", arrowLeft));
        rows.addColumn(new DirectionColumn(this, "group.direction"));

        int index = 0;
        SizedTable tree = this.table;

        tree.fitColumnWithMin(index++, 40);
        // The name column fits a sample train name, with a minimum of 200.
        tree.fitColumnToValueMin(index++, "DB 101 120-2", 200);
        tree.fitColumnWithMin(index++, 70);
        tree.fitColumnWithMin(index++, 80);
        tree.fitColumnWithMin(index++, 80);
        tree.fitColumnToClass(index++, TrackSide.class);
        tree.setFillColumn(4);
        tree.setRowHeight(this.trainEditor.getRowHeight());
        tree.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Buttons update only after the selection stops adjusting, so a drag updates the toolbar
        // once.
        tree.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            if (!e.getValueIsAdjusting())
                updateButtons();
        });

        this.toolbar.initialize();

        JPanel panel = getContentPanel();

        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        panel.add(this.toolbar.getComponent(), BorderLayout.EAST);
    }

    //--------------------------------------------------------------------------
    // Action methods
    //--------------------------------------------------------------------------

    static final Float roundToTenth(final float speed)
    {
        // Example: 12.345 becomes round(123.45) = 123, divided by 10 gives 12.3, boxed as a Float.
        return Math.round(speed * 10.0f) / 10.0f;
    }

    public void reset()
    {
        this.speed = 0.0f;

        this.trainModel.clear();
    }

    //--------------------------------------------------------------------------
    // View methods
    //--------------------------------------------------------------------------

    public void setEditable(final boolean editable)
    {
        this.table.setEnabled(editable);

        this.toolbar.setEditable(editable);
    }

    public void setSpeed(final float speed)
    {
        this.speed = speed;
    }

    //--------------------------------------------------------------------------
    // Adapter methods
    //--------------------------------------------------------------------------

    public ActiveTrainSet getTrains()
    {
        final ImmutableList trains =
                this.trainModel.getRows();

        final ObjectList items = ObjectList.withCapacity(trains.size());

        // The active index counts only rows that carry a state, and stays -1 when none of them is
        // controlled. Example: rows A, empty, B(controlled) give items [A, B] and index 1; if
        // several rows are controlled, the last one wins.
        int index = -1;

        for (final PlacementState element : (Iterable<PlacementState>) trains)
        {
            final TrainState item = element.getState();

            if (item != null)
            {
                if (element.isControlled())
                {
                    index = items.size();
                }

                items.add(item);
            }
        }

        return ActiveTrainSet.ofList(index, items.toList());
    }

    public void setTrains(final ActiveTrainSet group)
    {
        // A row is marked controlled when its state is the same object as the group's active one.
        final ImmutableList items =
                ImmutableList.generate(group.size(), (IntFunction<PlacementState>) i -> {

                    final TrainState state = group.get(i);

                    return new PlacementState(state,
                            state == group.getActive());

                }
                );

        this.trainModel.setRows(items);
    }

    public void addTrainListener(final DetailListener listener)
    {
        this.trainEditor.addTrainListener(listener);
    }

    //--------------------------------------------------------------------------
    // Package methods
    //--------------------------------------------------------------------------

    void selectOnly(final PlacementState source)
    {
        // Clear the controlled flag on all other rows

        final int rows = this.trainModel.count();

        // A cell update for column 0 is fired only for rows whose flag is cleared; the source
        // row's flag is set afterwards without an event here.
        for (int i = 0; i < rows; i++)
        {
            final PlacementState state = (PlacementState) this.trainModel.getRow(i);

            if (state.isControlled() && source != state)
            {
                state.setControlled(false);

                this.trainModel.fireTableCellUpdated(i, 0);
            }
        }

        source.setControlled(true);
    }

    boolean canAssignCar(final PlacementState state,
                         final Train2 train)
    {
        // The train is refused if this row or any other row already holds it as getTrain. Only
        // after both checks is it stored as this row's target.
        if (state.getTrain() == train)
            return false;

        final int rows = this.trainModel.count();

        for (int i = 0; i < rows; i++)
        {
            if (((PlacementState) this.trainModel.getRow(i)).getTrain() == train)
                return false;
        }

        state.setTarget(train);

        return true;
    }

    final void updateButtons()
    {
        final boolean enabled = this.table.getSelectedRow() >= 0;

        this.toolbar.setEnabled(enabled);
    }

    //--------------------------------------------------------------------------
    // Control methods
    //--------------------------------------------------------------------------

    @Override
    public void addChangeListener(final ChangeListener listener)
    {
        super.addChangeListener(listener);

        this.trainModel.addChangeListener(listener);
    }

    public void duplicateRow()
    {
        // Does nothing with one row or none; otherwise an ApplySpeedAction carrying the current
        // speed is applied to the model.
        if (this.trainModel.size() <= 1)
        {
            return;
        }

        final float speed = getSpeed();
        final ApplySpeedAction action = new ApplySpeedAction(this, speed);

        this.trainModel.apply(action);
    }

    public void moveDown()
    {
        final int index = this.table.getSelectedRow();

        // Needs a selected row that is not the last; the selection moves with the row.
        if (index >= 0 && index + 1 < this.trainModel.getRowCount())
        {
            this.trainModel.moveRow(index, index + 1);
            this.table.selectRow(index + 1);
        }
    }

    public void moveUp()
    {
        final int index = this.table.getSelectedRow();

        // Index 0 cannot move up, and -1 (no selection) is excluded too.
        if (index > 0)
        {
            this.trainModel.moveRow(index, index - 1);
            this.table.selectRow(index - 1);
        }
    }

    public void removeRow()
    {
        final int index = this.table.getSelectedRow();

        if (index >= 0)
        {
            final PlacementState state =
                    (PlacementState) this.trainModel.removeRow(index);

            // Selection moves to the row that took the removed row's index, or to the new last row
            // when the last one was removed. An emptied table leaves nothing selected.
            if (index < this.trainModel.getRowCount())
            {
                this.table.selectRow(index);
            }
            else if (index > 0)
            {
                this.table.selectRow(index - 1);
            }
            // If the controlled row was removed, the newly selected row becomes controlled

            if (state.isControlled())
            {
                // The controlled flag passes to the newly selected row; if the table is now empty,
                // no row is controlled.
                final int selected =
                        this.table.getSelectedRow();

                if (selected >= 0)
                {
                    ((PlacementState) this.trainModel.getRow(selected)).setControlled(true);
                }
            }
        }
    }

    public void insertRow()
    {
        final int index = this.table.getSelectedRow();

        if (index < 0)
        {
            // With no selection the row is appended; otherwise it is inserted at the selected
            // index, pushing the selected row down.
            this.insertRowAt(this.trainModel.getRowCount());
        }
        else
        {
            this.insertRowAt(index);
        }
    }

    public void appendRow()
    {
        this.insertRowAt(this.trainModel.getRowCount());
    }

    private void insertRowAt(final int index)
    {
        final boolean first = this.trainModel.isFirstRow();

        // The new row is built with the model's isFirstRow result.
        final PlacementState state = new PlacementState(first);

        this.trainModel.insertRow(index, state);
    }

    /**
     * Ends an edit in progress in the table, so that its value is in the rows.
     */
    public void commitEdit()
    {
        if (this.table.isEditing())
        {
            // Stopping the editor writes the pending value into the row before the rows are read.
            this.table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Sets the trains that the train column offers.
     */
    public void setTrainList(final ListModel trains)
    {
        this.trainEditor.setModel(trains);
    }

    //--------------------------------------------------------------------------
    // Overrides from EditorPanel
    //--------------------------------------------------------------------------

    @Override
    public void loadFrom(final ConfigElement node)
    {
        if (node != null)
        {
            // A null node leaves the table state unchanged.
            TableState.restore(this.table, node.getChild(blockTrainsKey, false));
        }
    }

    @Override
    public void saveTo(final ConfigElement node)
    {
        Checks.requireNonNull(node, "node");

        // The node is required, and the child is asked for with the create flag set.
        TableState.writeTable(this.table, node.getChild(blockTrainsKey, true));
    }
}
