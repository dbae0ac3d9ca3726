/*
 * Editable table of LanePosition points for one track side, each a position with a maximum speed,
 * with buttons to add, insert and remove rows. Edits to the point model are passed on as this
 * panel's own state changes. buildSpeeds turns the rows into a LaneSpeeds, leaving out unusable
 * points. Table settings persist through TableSettings under a child named speeds.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.editor.FieldCellEditor;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.swing.file.UnitField;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.format.SpeedFormat;
import nl.gallafen.swing.persist.TableSettings;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.table.render.CellRendererAdapter;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.settings.SettingsAware;
import nl.gallafen.common.config.ConfigElement;

public final class SpeedTablePanel extends BasePanel implements SettingsAware {
    /**
     * Every added or inserted row starts as this one shared point.
     */
    public static final LanePosition defaultPosition = LanePosition.of(0,50);
    private static final String SPEEDS_KEY = "speeds";
    private final SizedTable table;
    private final SpeedPointTableModel positions;
    private final ButtonBar buttons;

    public SpeedTablePanel(LengthFormat lengthFormat, SpeedFormat speedFormat) {
        // Positions range from 0 to 100000 and, on the next line, speeds from 0 to 999, both in
        // steps of 1.
        NumberField positionField = NumberField.create(0, 100000, 1f, 0, lengthFormat);
        UnitField speedField = UnitField.create(null, 0, 999, 1f, 0, speedFormat);

        this.positions = new SpeedPointTableModel(this);
        this.positions.addColumn(new PositionColumn2(this, "lane.positions"));
        this.positions.addColumn(new SpeedMaxColumn(this, "lane.speed.max"));
        // Passes model changes on as this panel's change events, which is how LanePanel's listenTo
        // hears row edits.
        this.positions.addChangeListener((ChangeListener) changeEvent -> {
            fireStateChanged();
        });

        CellRendererAdapter positionRenderer = new CellRendererAdapter(new FormattedRenderer(lengthFormat, Float.class));
        CellRendererAdapter speedRenderer = new CellRendererAdapter(new FormattedRenderer(speedFormat, Float.class));

        FieldCellEditor positionEditor = positionField.getCellEditor();
        FieldCellEditor speedEditor = speedField.getCellEditor();

        this.table = new SpeedTable(this, this.positions, positionRenderer, speedRenderer, positionEditor, speedEditor);
        // Rows are as tall as the taller of the two editors, so either one fits while editing.
        this.table.setRowHeight(Math.max(positionField.getPreferredHeight(), speedField.getPreferredHeight()));
        this.table.setViewportRowCount(3);
        this.table.getSelectionModel().addListSelectionListener(listSelectionEvent -> {
            if (!listSelectionEvent.getValueIsAdjusting()) {
                updateButtons();
            }
        });
        this.buttons = new SpeedButtonBar(this);
        this.buttons.build();

        JPanel panel = getContentPanel();
        panel.add(new JScrollPane(this.table), "Center");
        panel.add(this.buttons.getComponent(), "East");
    }

    final void updateButtons() {
        int selectedRow = this.table.getSelectedRow();
        // The upper bound rejects a selection index beyond the model's rows.
        this.buttons.setRowSelected(selectedRow >= 0 && selectedRow < this.positions.size());
    }

    final void addRow() {
        int count = this.positions.size();
        this.positions.add(defaultPosition);
        // count was the size before adding, so it is the index of the appended row.
        this.table.selectRow(count);
    }

    /**
     * Inserts a default row above the selection and selects it. The old row
     * moves down rather than being replaced.
     */
    final void insertAtSelected() {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow >= 0) {
            this.positions.insert(selectedRow, defaultPosition);
            this.table.selectRow(selectedRow);
        }
    }

    final void removeSelected() {
        int selectedRow = this.table.getSelectedRow();
        // After removal the same index, now the next row, is selected, or the one before it when
        // the last row went. An emptied table keeps no selection.
        if (selectedRow >= 0) {
            this.positions.remove(selectedRow);
            int count = this.table.getRowCount();
            if (count > 0) {
                this.table.selectRow(selectedRow < count ? selectedRow : selectedRow - 1);
            }
        }
    }

    public void setSpeeds(LaneSpeeds laneSpeeds) {
        // Replaces the rows with the given points; the filtering in buildSpeeds does not run here.
        this.positions.setAll(laneSpeeds.getPoints());
    }

    public LaneSpeeds buildSpeeds() {
        Iterator it;
        ConnectionSet rows = this.positions.copyRows();
        Iterator remaining = rows.iterator();
        LanePosition previous = null;
        while (true) {
            it = remaining;
            if (!it.hasNext()) {
                break;
            }
            LanePosition current = (LanePosition) it.next();
            // drop points without a speed and points at the same position as the one before
            if (current.getMaxSpeed() <= 0.0f || (previous != null && previous.getPosition() == current.getPosition())) {
                it.remove();
            } else {
                previous = current;
            }
            remaining = it;
            // previous only advances for a kept row. Three rows at the same position
            // therefore still leave only the first.
        }
        rows.compact();
        // Filtering works on the set from copyRows; LaneSpeeds.of receives an immutable list of
        // the rows that remain.
        return LaneSpeeds.of(ImmutableList.copyOfList(rows));
    }

    public void clearPositions() {
        this.positions.clear();
    }

    public void setControlsEnabled(boolean enabled) {
        this.table.setEnabled(enabled);
        this.buttons.setEnabled(enabled);
    }

    @Override
    public void load(ConfigElement node) {
        // Unlike save, load accepts a null node and does not create the speeds child when it is
        // absent.
        if (node != null) {
            TableSettings.load(this.table, node.getChild(SPEEDS_KEY, false));
        }
    }

    @Override
    public void save(ConfigElement node) {
        Checks.requireNonNull(node, "node");
        TableSettings.save(this.table, node.getChild("speeds", true));
    }
}
