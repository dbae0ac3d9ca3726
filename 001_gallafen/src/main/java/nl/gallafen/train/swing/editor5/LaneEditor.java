/*
 * Edits an ordered list of lanes in a table of number, name, description, side and duration
 * columns, with append, insert and remove buttons and a footer holding a type combo and a side
 * selector. Selecting a row copies that lane into the footer (selectLane) and remembers it as
 * currentLane. Footer changes then build a new lane with withType or withSide and write it back to
 * the selected row through applyLane. Lanes go in through setLanes and come out of getLanes, which
 * numbers any unnumbered lanes. setLanesModel supplies the type choices that both the combo and
 * findLaneType use.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.input.QuantitySpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.data.Lane;
import nl.gallafen.train.data.Lanes;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.input.field.ItemComboField;
import nl.gallafen.train.swing.combo.SideModel;
import nl.gallafen.train.swing.model.list.ItemListModel;
import nl.gallafen.train.swing.render.DirectionRenderer;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.QuantityUnit;
import nl.gallafen.common.config.ConfigElement;

/**
 * Editor for a table of lanes.
 */
public final class LaneEditor extends ChangeAwarePanel {
    /**
     * Name of the child node that holds the table's column state.
     */
    private static final String LANES_NODE = "lanes";

    private final LaneTableModel laneTableModel;
    private final SizedTable laneTable;
    private EditButtons buttons;

    /**
     * Footer combo for the selected lane's turnout type. Its model comes from setLanesModel.
     */
    private final ItemComboField laneNameField = ItemComboField
            .create("lane");
    /**
     * Footer selector for the lane's side, limited to NEXT and PREV.
     */
    private final SideModel directionField = SideModel
            .create("group.direction", new Direction[] { Direction.NEXT,
                    Direction.PREV });

    /**
     * May be null. findLaneType then falls back to the combo's selection.
     */
    private ItemListModel lanesModel;
    /**
     * The lane shown in the footer, or null when no row is selected. applyLaneName and
     * applyDirection do nothing while it is null.
     */
    private Lane currentLane;

    /**
     * Constructor.
     * 
     * @param frame
     *            main frame
     */
    public LaneEditor(final MainFrame frame) {
        super(frame);
        laneTableModel = new LaneTableModel();
        laneTable = new SizedTable(laneTableModel);
        buildUi();
    }

    /**
     * Reset the table.
     */
    public void resetTable() {
        laneTableModel.clearAll();
    }

    /**
     * Set editing of table.
     * 
     * @param editable
     *            {@code true} if fields should be editable, {@code false}
     *            otherwise
     */
    public void setEditable(final boolean editable) {
        laneTable.setEnabled(editable);
        buttons.setEditable(editable);
    }

    /**
     * The listener is registered with both the panel and the table model, so it hears
     * notifyChanged calls as well as edits made inside table cells.
     */
    @Override
    public void addChangeListener(final ChangeListener l) {
        super.addChangeListener(l);
        laneTableModel.addChangeListener(l);
    }

    /**
     * Get lanes. Generate numbers for each not already set.
     * 
     * @return lanes.
     */
    public Lanes getLanes() {
        // Works on a copy, so the table rows keep their numbers. Lanes numbered 0 get numbers
        // counting up from one past Lanes.maxNumber. For example, rows 3, 0, 7, 0 with a maximum
        // of 7 become 3, 8, 7, 9.
        final LaneTableModel model = laneTableModel;

        final CircularArrayDeque<Lane> result = model.copy();
        final int last = result.size();

        int n = 1 + Lanes.maxNumber(result);

        for (int i = 0; i < last; i++) {
            final Lane lane = result.get(i);
            if (lane.getNumber() == 0) {
                result.set(i, lane.withNumber(n++));
            }
        }

        return Lanes.of(ImmutableList.copyOf(result.toArray()));
    }

    /**
     * Set lanes.
     * 
     * @param value
     *            lanes.
     */
    public void setLanes(final Lanes value) {
        // value must not be null, because its list is read directly.
        laneTableModel.setRows(value.getList());
    }

    private void buildUi() {
        // This spinner edits duration cells, and it also supplies the renderer's quantity and the
        // table's row height.
        final QuantitySpinnerField durationEditor = new QuantitySpinnerField(
                null, 1, 60, 0.5f, 8, QuantityUnit.SECOND);

        // The order of these columns fixes the indexes used below: 0 is the number, 3 the side,
        // and 4 the duration.
        laneTableModel.addColumn(new NumberColumn2(this,
                "item.number"));
        laneTableModel.addColumn(new NameColumn8(this,
                "item.name"));
        laneTableModel.addColumn(new DescriptionColumn5(
                this, "item.description"));
        laneTableModel.addColumn(new DirectionColumn3(
                this, "group.direction"));
        laneTableModel.addColumn(new DurationColumn(this,
                "duration"));

        final Font font = LayoutUtils.getSmallFont(laneTable);
        durationEditor.setFont(font);
        laneTable.setFont(font);

        laneTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        laneTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        laneTable.setRowSelectionAllowed(true);
        laneTable.setColumnSelectionAllowed(false);
        laneTable.getSelectionModel().addListSelectionListener(
                new LaneSelectionListener(this));

        final ImmutableList<Direction> directions = ImmutableList.ofEnum(Direction.class);
        laneTable.fitColumn(0);
        // The side column is sized to fit every Direction value, not only the two the footer
        // offers.
        laneTable.fitColumnToValues(3, directions);
        laneTable.fitColumn(4);

        laneTable.setColumnRenderer(new DirectionRenderer());
        laneTable.setColumnRenderer(new FormattedRenderer(durationEditor
                .getQuantity(), Float.class));
        // DurationColumn reports Float as its value class, so its cells are edited with the
        // spinner.
        laneTable.setDefaultEditor(Float.class, durationEditor
                .getEditor());
        laneTable.setViewportRowCount(12);
        laneTable.setRowHeight(durationEditor.getPreferredHeight());

        // Created here, inside the constructor's call to buildUi, so setEditable and
        // onLaneSelected always find it set.
        buttons = new LaneButtons(this);
        buttons.build();

        laneNameField.addChangeListener(new LaneChangeListener2(this));
        directionField.addChangeListener(new DirectionChangeListener(this));

        final LayoutBuilder footer = LayoutBuilder.forFooter(null);
        footer.startFlow();
        footer.add(laneNameField.getLabelComponent());
        footer.add(laneNameField.getInputComponent());
        footer.add(directionField.getLabelComponent());
        footer.add(directionField.getInputComponent());

        final JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(LayoutBuilder.BORDER);
        tablePanel.add(new JScrollPane(laneTable), BorderLayout.CENTER);
        tablePanel.add(buttons.getPanel(), BorderLayout.EAST);

        final JPanel panel = getContentPanel();
        panel.add(tablePanel, BorderLayout.CENTER);
        panel.add(footer.getPanel(), BorderLayout.SOUTH);
    }

    /**
     * Set model of lanes combo box.
     * 
     * @param model
     *            model or {@code null}
     */
    public void setLanesModel(final ItemListModel model) {
        lanesModel = model;
        laneNameField.setModel(model);
    }

    /**
     * The footer fields are filled between beginUpdate and endUpdate, and currentLane is set only
     * afterwards. A null lane clears both fields and makes them read-only.
     */
    private void selectLane(final Lane lane) {
        beginUpdate();

        if (lane != null) {
            laneNameField.select(lane.getType());
            laneNameField.setEditable(true);
            directionField.select(lane.getSide());
            directionField.setEditable(true);
        } else {
            laneNameField.clearSelection();
            laneNameField.setEditable(false);
            directionField.clearSelection();
            directionField.setEditable(false);
        }

        endUpdate();
        currentLane = lane;
    }

    /**
     * A lane was selected.
     */
    void onLaneSelected() {
        final LaneTableModel model = laneTableModel;
        final int index = laneTable.getSelectedRow();

        // Guards against -1 (no selection) and against an index beyond the current row count.
        if (index >= 0 && index < model.countRows()) {
            // The buttons are told whether a row is selected, through setSelected(true) here and
            // setSelected(false) below.
            selectLane((Lane) model.getRow(index));
            buttons.setSelected(true);
        } else {
            selectLane((Lane) null);
            buttons.setSelected(false);
        }
    }

    /**
     * Appends a lane with side NEXT and number count + 1; for example, with 4 rows the new lane is
     * row 4 and number 5. If findLaneType finds no type, nothing is added and no change is
     * reported.
     */
    void addLane() {
        final int count = laneTableModel.countRows();
        final Turnout type = findLaneType(count);
        if (type != null) {
            final int number = count + 1;
            laneTableModel.addLane(Lane.create(type, Direction.NEXT,
                    number));
            laneTable.selectRow(count);
            notifyChanged();
        }
    }

    /**
     * Inserts a new lane at the selected row, with side NEXT and number index + 1. Its type comes
     * from findLaneType(index). The rows below shift down and keep their numbers.
     */
    void duplicateLane() {
        final int index = laneTable.getSelectedRow();
        if (index >= 0) {
            final Turnout type = findLaneType(index);
            if (type != null) {
                laneTableModel.insertLane(index, Lane.create(type,
                        Direction.NEXT, index + 1));
                laneTable.selectRow(index);
                notifyChanged();
            }
        }
    }

    /**
     * Afterwards the same index is selected, or the one before it if the last row was removed; for
     * example, removing index 4 of 5 selects index 3. An empty table is left with no selection.
     */
    void removeLane() {
        final int index = laneTable.getSelectedRow();
        if (index >= 0) {
            laneTableModel.removeAt(index);
            final int m = laneTable.getRowCount();
            if (m > 0) {
                laneTable.selectRow(index < m ? index : index - 1);
            }
            notifyChanged();
        }
    }

    /**
     * Chooses a turnout type for a new lane at index. With no choices (a null or empty model) or a
     * negative index, it uses the combo's selection.
     */
    private Turnout findLaneType(final int index) {
        final int count = lanesModel != null ? lanesModel.getSize() : 0;
        if (count > 0 && index >= 0) {
            final LaneTableModel model = laneTableModel;

            // Try selected row
            if (index < model.countRows()) {
                final String name = ((Lane) model.getRow(index)).getType().getName();
                final int i = lanesModel.indexOfName(name);
                if (i > 0) {
                    return (Turnout) lanesModel.get(i - 1);
                }
            }

            // Uses the row before index. If its type isn't listed, the first choice is returned.
            // Otherwise the following choice is returned; for example, position 2 of 5 gives 3. If
            // it is the last choice, the code falls through.
            if (index > 0) {
                // Try previous row
                String name = ((Lane) model.getRow(index - 1)).getType().getName();
                int i = lanesModel.indexOfName(name);
                if (i < 0) {
                    return (Turnout) lanesModel.get(0);
                }

                // Try next type from previous row
                if (i + 1 < count) {
                    return (Turnout) lanesModel.get(i + 1);
                }
            }

            // Use first type
            return (Turnout) lanesModel.get(0);
        } else {
            return (Turnout) laneNameField.getSelected();
        }
    }

    /**
     * Compares by identity. Reselecting the same type object changes nothing.
     */
    void applyLaneName() {
        if (currentLane != null) {
            final Turnout type = (Turnout) laneNameField.getSelected();
            if (currentLane.getType() != type) {
                applyLane(currentLane.withType(type));
            }
        }
    }

    /**
     * Same pattern as applyLaneName, but for the side.
     */
    void applyDirection() {
        if (currentLane != null) {
            final Direction side = (Direction) directionField.getSelected();
            if (currentLane.getSide() != side) {
                applyLane(currentLane.withSide(side));
            }
        }
    }

    /**
     * Writes the lane into the selected row only when a row is selected, but currentLane is
     * updated and a change is reported either way.
     */
    private void applyLane(final Lane lane) {
        if (currentLane != lane) {
            final LaneTableModel model = laneTableModel;
            final int index = laneTable.getSelectedRow();

            if (index >= 0) {
                model.updateRow(index, lane);
            }

            currentLane = lane;
            notifyChanged();
        }
    }

    /**
     * Load lanes state from a node.
     * 
     * @param node
     *            the node to load from or {@code null}
     */
    @Override
    public void loadState(final ConfigElement node) {
        // A null node leaves the column widths as they are.
        if (node != null) {
            ViewState.restoreColumnWidths(laneTable,
                    node.getChild(LANES_NODE, false));
        }
    }

    /**
     * Save lanes state to a node.
     * 
     * @param node
     *            the node to save to
     */
    @Override
    public void saveState(final ConfigElement node) {
        // The child node is created if it is missing.
        Checks.requireNonNull(node, "node");
        ViewState.saveColumns(laneTable,
                node.getChild(LANES_NODE, true));
    }
}
