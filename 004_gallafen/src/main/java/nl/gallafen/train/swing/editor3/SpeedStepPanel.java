/*
 * Edits a speed value per step in a table with one or two direction channels, shown beside a
 * TrainGraphPanel that charts the same MeasurementTableModel. Changes of the unit formatter reach
 * refreshRows through RefreshListener4, and changes of the model reach the one registered
 * ChangeListener through ResetListener2. The highlighted cell, icon and colour kept here are read
 * back by HighlightRenderer while it paints. Table column 0 holds the step index, so model channel
 * c appears as table column c + 1, and dispose removes the formatter listener again.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.swing.TrainGraphPanel;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.settings.UnitSpinnerSetting;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public class SpeedStepPanel extends ChangeNotifyingFormPanel implements Configurable
{
    private static final String shortSpeedStepLabel = Messages.get("speed.step.short");
    private static final String speedLabel = Messages.get("speed");

    private final ResizableTable table;
    private final TrainGraphPanel speedSlider;
    private final MeasurementTableModel tableModel;
    private final DecimalUnitFormatter controller;
    /**
     * Kept so that dispose can remove this same listener instance from the formatter.
     */
    private final ChangeListener controllerListener;
    private Color highlightColor;
    private Icon highlightIcon;
    /**
     * Table coordinates of the highlighted cell; -1 means no cell is highlighted.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;


    /**
     * Lets the listener hear the edits of the table, in place of the listener set before.
     */
    public void addListener(ChangeListener listener)
    {
        setChangeListener(listener);
    }

    /**
     * Stops the listener from hearing the edits of the table, when it is the one set.
     */
    public void removeListener(ChangeListener listener)
    {
        if (getChangeListener() == listener)
        {
            setChangeListener(null);
        }
    }

    public SpeedStepPanel(DecimalUnitFormatter controller, boolean singleOnly)
    {
        this.controller = controller;
        this.tableModel = new MeasurementTableModel();
        this.table = new StepTable(this, this.tableModel);
	this.speedSlider = new TrainGraphPanel(controller, 0f, 10f);
	this.speedSlider.setChartData(this.tableModel);
	this.speedSlider.setLabels(shortSpeedStepLabel, speedLabel);
	configureTable(singleOnly);
        this.controllerListener = new RefreshListener4(this);
        this.controller.addChangeListener(this.controllerListener);
        // From here on, every model edit is passed on as a state change of this panel.
        this.tableModel.setChangeListener(new ResetListener2(this));
    }


    private void configureTable(boolean singleOnly)
    {
	// The spinner setting supplies both the Float cell editor and a row height that fits it.
	UnitSpinnerSetting spinSetting = new UnitSpinnerSetting(null, 0.0f, 999f, 1f, 0.0f, controller);
	StepCellEditor cellEditor = new StepCellEditor(this);
        IntegerRenderer indexRenderer = new IntegerRenderer(this, 0);
        HighlightRenderer highlighter = new HighlightRenderer(this, controller, Float.class);

	this.table.setHeaderRenderer(cellEditor);
        this.table.setDefaultRendererFor(indexRenderer);
        this.table.setDefaultRendererFor(highlighter);
	this.table.setDefaultEditor(Float.class, spinSetting.getSpinnerModel());
	this.table.setRowHeight(spinSetting.getRowHeight());
	this.table.setSurrendersFocusOnKeystroke(true); // editor component gets the focus when a keystroke starts editing
	this.table.setSelectionMode(singleOnly ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Column 0, the step index, keeps a minimum width of 40 pixels.
        this.table.fitColumnMinWidth(0, 40);
	updateTableWidth(tableModel.getColumnCount());

	this.panel.setLayout(new BorderLayout());
	this.panel.add(new JScrollPane(table), BorderLayout.WEST);
	this.panel.add(this.speedSlider, BorderLayout.CENTER);

	installActions();
    }


    /**
     * The width is 40 pixels for the index column plus 100 for each data column, so 2 columns give
     * 140 and 3 give 240.
     */
    private void updateTableWidth(final int nCols)
    {
	int width = 40;
	for (int i = 1; i < nCols; i++) width += 100;
	this.table.setPreferredScrollableViewportSize(new Dimension(width, 300));
    }


    private void installActions()
    {
        final DeleteAction2 deleteAction = new DeleteAction2(this, "edit.delete", "image.icon.trash");
	final InputMap imap = table.getInputMap(JComponent.WHEN_FOCUSED);
	final ActionMap amap = table.getActionMap();

	// Delete and Backspace both trigger the action while the table has focus, and the popup menu
	// offers it as well.
	NamedAction.bindAction(amap, deleteAction);
	NamedAction.bindAccelerator(imap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), deleteAction);

	final JPopupMenu menu = new JPopupMenu();
	menu.add(deleteAction);
	this.table.addMouseListener(new PopupTriggerListener(menu));
    }


    public void dispose()
    {
        controller.removeChangeListener(controllerListener);
        tableModel.clearValues();
    }


    protected void refreshRows()
    {
        this.tableModel.refreshData();
    }


    /**
     * Sets every channel of each selected row to null instead of removing rows, so the row count
     * stays the same.
     */
    protected void deleteSelectedRows()
    {
	int[] selection = this.table.getSelectedRows();
	int nChannels = tableModel.channelCount();
	for (int i = 0; i < selection.length; i++)
	{
	    int index = selection[i];
	    for (int j = 0; j < nChannels; j++) tableModel.setValue(index, j, null);
	}
    }


    public void setStepCount(int newDepth)
    {
        tableModel.setDepth(newDepth);
    }


    public boolean hasMultipleSteps()
    {
	return tableModel.channelCount() > 1;
    }


    public void setDualMode(boolean dual)
    {
	// The width is recomputed for the index column plus one or two data columns, and validate lays
	// the panel out again.
	tableModel.setDirectionColumns(dual);
	if (dual)
	    updateTableWidth(3);
	else
	    updateTableWidth(2);
	panel.validate();
    }

    final Color getHighlightColor() { return highlightColor; }

    final Icon getHighlightIcon() { return highlightIcon; }


    public void setHighlight(Icon icon, Color color)
    {
        // Compared by reference; only the highlighted cell is redrawn, and nothing is redrawn when
        // no cell is highlighted.
        if ((highlightIcon != icon) || (highlightColor != color))
        {
            highlightIcon = icon;
            highlightColor = color;
            if (selectedRow >= 0)
                tableModel.fireTableCellUpdated(selectedRow, selectedColumn);
        }
    }

    final boolean isSelectedCell(int pos, int track) { return (selectedRow == pos) && (selectedColumn == track); }


    final void setSelectedCell(int pos, int track)
    {
        if ((selectedRow != pos) || (selectedColumn != track))
        {
            selectedRow = pos;
            selectedColumn = track;
            // The whole table is repainted so that both the old and the new highlighted cell are
            // redrawn.
            table.repaint();
        }
    }


    public void highlightStep(int step, TrainDirection dir)
    {
        // Step 0 or less with no direction set clears the highlight; otherwise backward uses
        // column 2 only when there are two channels. For example, step 5 backward highlights (5,
        // 2) in dual mode and (5, 1) in single mode.
        if ((step <= 0) && !dir.isSet())
        {
            setSelectedCell(-1, -1);
        }
        else
        {
            setSelectedCell(step, (hasMultipleSteps() && dir.isBackward()) ? 2 : 1);
        }
    }


    public void setPanelEnabled(boolean enabled)
    {
        panel.setEnabled(enabled); // not propagated to children
        table.setEnabled(enabled);
        speedSlider.setEnabled(enabled);
    }


    public boolean hasValues()
    {
	// Reports the model's modified state.
	return this.tableModel.isModified();
    }


    public void clearTable()
    {
	this.tableModel.clearValues();
    }


    public SpeedTable getStepForDirection(TrainDirection dir)
    {
	SpeedTable st;
	// Forward reads channel 0, backward reads channel 1 or gives null with a single channel, and
	// any other direction gives the model's averaged values.
	switch (dir)
	{
	    case FORWARD: st = tableModel.getValues(0); break;
	    case BACKWARD: st = (tableModel.channelCount() > 1) ? tableModel.getValues(1) : null; break;
	    default: st = tableModel.averageValues();
	}
	return st;
    }


    /**
     * Gives the table as many steps as the given speed table has (one row more, for step 0); a
     * null table leaves them.
     */
    public void setSpeedTable(SpeedTable st)
    {
        if (st != null)
        {
            setStepCount(st.length() - 1);
        }
    }


    public void setSteps(SpeedTable forward, SpeedTable backward)
    {
        // A null backward table switches to single mode, and the null still goes into the array
        // passed to the model.
        setDualMode(backward != null);
        tableModel.setValues(new SpeedTable[] { forward, backward });
    }
    

    public float getSpeedFor(int pos, TrainDirection dir)
    {
	// Rows outside the model and empty cells both read as 0, and backward falls back to channel 0
	// when there is only one channel.
	if ((pos < 0) || (pos >= tableModel.depthRows())) return 0f;
	int track = ((tableModel.channelCount() > 1) && dir.isBackward()) ? 1 : 0;
	Number speed = tableModel.getValue(pos, track);
	return (speed != null) ? speed.floatValue() : 0f;
    }


    public void setSpeedFor(int pos, float speed, TrainDirection dir)
    {
	// Writes to rows outside the model are ignored without error.
	if ((pos < 0) || (pos >= tableModel.depthRows())) return;
	int track = ((tableModel.channelCount() > 1) && dir.isBackward()) ? 1 : 0;
	tableModel.setValue(pos, track, Float.valueOf(speed));
    }


    public void selectRow(int pos)
    {
        // An index out of range clears the selection instead of failing.
        if ((pos < 0) || (pos >= table.getRowCount()))
        {
            table.getSelectionModel().clearSelection();
        }
        else
        {
            table.getSelectionModel().setSelectionInterval(pos, pos);
        }
    }


    public ListSelectionModel getRowSelection()
    {
	return table.getSelectionModel(); 
    }


    public void fillSelectedRows(Collection<Integer> tgt, int extrapolate)
    {
	// adds every selected row index above 0 'extrapolate' times, in selection order
	ListSelectionModel selection = this.getRowSelection();
	int minSel = selection.getMinSelectionIndex();
	int maxSel = selection.getMaxSelectionIndex();
	// An empty selection adds nothing.
	if ((minSel < 0) || (maxSel < 0)) return;

	int anchor = selection.getAnchorSelectionIndex();
	int lead = selection.getLeadSelectionIndex();
	// Example: rows 0 to 3 selected by dragging from 3 up to 0 give anchor 3 and lead 0, so the
	// loop runs downward and, with extrapolate 2, adds 3, 3, 2, 2, 1, 1; row 0 is never added.
	if ((lead < anchor) || (lead == minSel)) // selected backwards
	{
	    for (int i = maxSel; i >= minSel; i--)
	    {
		if ((i <= 0) || !selection.isSelectedIndex(i)) continue;
		addRepeated(tgt, i, extrapolate);
	    }
	}
	else
	{
	    for (int i = minSel; i <= maxSel; i++)
	    {
		if ((i <= 0) || !selection.isSelectedIndex(i)) continue;
		addRepeated(tgt, i, extrapolate);
	    }
	}
    }


    private void addRepeated(Collection<Integer> tgt, int index, int nTimes)
    {
	Integer value = index;
	// A count of zero or less adds nothing.
	for (int i = 0; i < nTimes; i++) tgt.add(value);
    }


    public int getRowCount() { return table.getRowCount(); }


    public void loadState(ConfigElement config)
    {
	// Only the column widths of the table are restored from and saved to the configuration.
	ViewState.restoreColumnWidths(table, config);
    }


    public void saveState(ConfigElement config)
    {
	ViewState.saveColumns(table, config);
    }
}
