/*
 * Table of feedback states, one row per output address, each with a chosen location and a selected
 * flag, shown inside a scroll pane. The constructor builds the chooser that edits location cells,
 * the renderers and the model, and then initTable adds the three columns and sizes the table.
 * setCount grows or shrinks the rows and keeps the settings of rows that remain. setStates and
 * getStates move each row's location and flag to and from a FeedbackSlice. setColors keeps the
 * chooser's choices in step with a feedback list, and column widths are saved and restored under
 * one config child.
 */
package nl.gallafen.train.swing.editor5;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.FeedbackSetting;
import nl.gallafen.train.model.FeedbackSlice;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.OutputAddress;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.chooser.model.FeedbackChooser;
import nl.gallafen.train.swing.listener.model.FeedbackCollector;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.render.FeedbackRenderer;
import nl.gallafen.train.swing.renderer.FeedbackHighlighter;
import nl.gallafen.util.Lists;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class FeedbackPanel3 implements Configurable, ComponentProvider {

    /**
     * Name of the config child under which the column widths are stored and restored.
     */
    private static final String feedbacksKey = "feedbacks";
    private final FeedbackTableModel stateModel;
    private final SizedTable table;
    private final JScrollPane scrollPane;
    /**
     * Used as a column renderer and cleared by reset.
     */
    private final FeedbackHighlighter owner;
    private final FeedbackChooser editors;
    private final FeedbackRenderer rowSource;

    public FeedbackPanel3(MainFrame editor, FeedbackHighlighter owner) {
        // Written out in full because the simple name FeedbackSetting already refers to the
        // imported model type.
        nl.gallafen.train.swing.settings.FeedbackSetting nameProvider = editor.getNameProvider();
        editors = FeedbackChooser.create(nameProvider);
        rowSource = new FeedbackRenderer(nameProvider);
        this.owner = owner;
        stateModel = new FeedbackTableModel();
        table = new SizedTable(stateModel);
        scrollPane = new JScrollPane(table);
        initTable();
    }

    private void initTable() {
        String accessoryTitle = Messages.getString("accessory.state.output");
        String feedbackTitle = Messages.getString("feedback");
        String selectedTitle = Messages.getString("feedback.state.selected");
        stateModel.addColumn(new ModelColumn(this, accessoryTitle));
        stateModel.addColumn(new FeedbackLocationColumn(this, feedbackTitle));
        stateModel.addColumn(new BooleanColumn2(this, selectedTitle));
        table.setColumnRenderer(owner);
        table.setColumnRenderer(rowSource);
        table.setDefaultEditor(Location.class, editors.getCellEditor());
        table.setRowHeight(editors.getRowHeight());
        table.fitColumnWithMin(0, 140);
        table.fitColumn(2);
        table.setViewportRowCount(4);
    }

    @Override
    public final JComponent getComponent() {
        return scrollPane;
    }

    public void addChangeListener(ChangeListener listener) {
        stateModel.addChangeListener(listener);
    }

    public final void setLocationChoices(ListSelection choices) {
        editors.setFilter(choices);
    }

    /**
     * Offers the feedbacks of the list as the locations to choose from, again each time the list
     * changes.
     */
    public final void setColors(final FeedbackCollector feedbacks) {
        final ListSelection choices = new ListSelection();
        choices.setItems(feedbacks.asReadOnly());
        setLocationChoices(choices);
        // Every kind of list event, added, removed or changed, refills the choices from the whole
        // current list rather than only the range that changed.
        feedbacks.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                contentsChanged(e);
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                contentsChanged(e);
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                choices.setItems(feedbacks.asReadOnly());
                setLocationChoices(choices);
            }
        });
    }

    public final FeedbackSlice getStates() {
        int count = stateModel.countRows();
        // Returns EMPTY unless at least one row has a location. In that case every row, including
        // rows without a location, is mapped in order to a setting.
        for (int i = 0; i < count; i++) {
            if (stateModel.getRow(i).getLocation() != null) {
                return FeedbackSlice.of(stateModel.map(item -> FeedbackSetting.of(item.getLocation(), item.isSelected())));
            }
        }
        return FeedbackSlice.EMPTY;
    }

    public final void setStates(FeedbackSlice states) {
        int stateCount = states.size();
        int rowCount = stateModel.countRows();
        // The rows are changed in a copy, so the model gets all of them in one setRows call at the
        // end.
        List<FeedbackRow> rows = Lists.withCapacity(rowCount);
        stateModel.copyRowsInto(rows);
        for (int i = 0; i < rowCount; i++) {
            FeedbackRow oldRow = rows.get(i);
            // Rows past the end of the slice take NONE, and slice entries past the row count are
            // ignored. For example, 3 rows and a slice of 1 leave rows 1 and 2 with NONE's
            // location and flag.
            FeedbackSetting state = i < stateCount ? states.get(i) : FeedbackSetting.NONE;
            FeedbackRow newRow = oldRow.with(state.getLocation(), state.isSelected());
            if (newRow != oldRow) {
                rows.set(i, newRow);
            }
        }
        stateModel.setRows(rows);
    }

    public final void setCount(int count) {
        int rowCount = stateModel.getRowCount();
        // An unchanged count leaves the rows alone. Otherwise the list is rebuilt, with the output
        // address always taken from the index.
        if (rowCount != count) {
            List<FeedbackRow> rows = Lists.withCapacity(count);
            for (int i = 0; i < count; i++) {
                OutputAddress output = OutputAddress.of(i);
                // New rows start with no location and selected. For example, going from 2 rows to
                // 4 keeps rows 0 and 1 as they were, and rows 2 and 3 start empty and selected.
                Location location = null;
                boolean checked = true;
                if (i < rowCount) {
                    FeedbackRow row = stateModel.getRow(i);
                    location = row.getLocation();
                    checked = row.isSelected();
                }
                FeedbackRow row = new FeedbackRow(output, location, checked);
                rows.add(row);
            }
            stateModel.setRows(rows);
        }
    }

    public final void refresh() {
        stateModel.fireTableDataChanged();
    }

    public final void reset() {
        // The highlighter is cleared and every row gets NONE's values. The row count stays the
        // same.
        owner.clear();
        setStates(FeedbackSlice.EMPTY);
    }

    public final void setEnabled(boolean enabled) {
        table.setEnabled(enabled);
    }

    @Override
    public void loadState(ConfigElement state) {
        // A null config leaves the current column widths as they are.
        if (state != null) {
            ViewState.restoreColumnWidths(table, state.getChild(feedbacksKey, false));
        }
    }

    @Override
    public void saveState(ConfigElement state) {
        ViewState.saveColumns(table, state.getChild(feedbacksKey, true));
    }
}
