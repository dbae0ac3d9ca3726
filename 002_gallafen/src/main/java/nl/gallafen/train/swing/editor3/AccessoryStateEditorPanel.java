/*
 * Shows and edits the state rows of an accessory (`RouteCategory`) in a table with two fixed
 * columns, enabled and state name, followed by a resizable run of output columns. A mapping enters
 * the table through `applyStateMapping` and comes back out through `getStateMapping`, which pairs
 * the current rows with the accessory's type. Key bindings and a popup menu clear or swap rows.
 * `setAccessory` and `onOutputChanged` choose between the accessory's own mapping and its default
 * mapping. Change listeners go to the table model, and event listeners go to the table under a
 * derived key.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.popup.PopupTrigger;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.table.FlexTable;
import nl.gallafen.train.model.AccessoryOutput;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.train.model.TypeRegistry;
import nl.gallafen.train.swing.controls.MappingCellEditor;
import nl.gallafen.train.swing.render.IconRenderer;
import nl.gallafen.train.swing.render.OutputModeRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.EventListener;
import nl.gallafen.util.event.EventSource;

public final class AccessoryStateEditorPanel implements EventSource, ComponentProvider {
	/**
	 * Key under which event listeners are derived when the table's state is attached or detached.
	 */
	private static final String STATE_MAPPING_KEY = "state-mapping";
	protected static final String outputStateLabel = Messages.get("accessory.state.output");
	
	private final StateTableModel stateTableModel = new StateTableModel();
	/**
	 * Field initializers run in order, so the model exists before the table that wraps it.
	 */
	private final FlexTable stateTable = new StateTable(this, this.stateTableModel);
	private final JScrollPane scrollPane = new JScrollPane(this.stateTable);
	private final IconRenderer speedModel;
	private final OutputModeRenderer stateModel;
	private final MappingCellEditor stateMappingEditor;
	private RouteCategory accessory;
	/** The number of output steps the states of the accessory are spread over. */
	private int stepCount;

	public AccessoryStateEditorPanel(RouteCategory accessory, IconRenderer speedRenderer, OutputModeRenderer stateRenderer) {
		speedModel = speedRenderer;
		stateModel = stateRenderer;
		// The editor's output mode is updated later by `onOutputChanged`.
		stateMappingEditor = new MappingCellEditor(null, stateRenderer, true);
		this.accessory = accessory;
		
		initTable();
	}
	
	private void initTable() {
		String enabledLabel = Messages.get("accessory.state.enabled");
		String stateLabel = Messages.get("accessory.state");

		// Columns 0 and 1 are fixed, and output columns follow with their own index from 0;
		// `resizeColumns` counts only the columns after the first two, so this starts with two
		// outputs.
		this.stateTableModel.addColumn(new EnabledColumn(this, enabledLabel));
		this.stateTableModel.addColumn(new StateNameColumn(this, stateLabel));
		this.stateTableModel.addColumn(new StateOutputColumn(0));
		this.stateTableModel.addColumn(new StateOutputColumn(1));

		this.stateTable.setColumnRenderer(speedModel);
		this.stateTable.setColumnRenderer(stateModel);
		// Cells holding an `AccessoryOutput` use the mapping editor, and `SwitchState` cells use
		// their own editor.
		this.stateTable.setDefaultEditor(AccessoryOutput.class, this.stateMappingEditor.getCellEditor());
		this.stateTable.setDefaultEditor(SwitchState.class, new SwitchStateEditor());
		this.stateTable.packColumn(0);
		this.stateTable.setColumnRenderer(1, TypeRegistry.getInstance(), false);
		this.stateTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.stateTable.setVisibleRows(6);

		initActions();
	}
	
	private void initActions() {
		ToolAction delete = new ToolAction("edit.delete", "trash", this::deleteSelectedRows);
		ToolAction swapOutput = new ToolAction("accessory.state.output.swap", this::swapOutputState);
		// `WHEN_FOCUSED`: these keys act only while the table itself has focus.
		InputMap inputs = this.stateTable.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actions = this.stateTable.getActionMap();

		actions.put(delete, delete);
		actions.put(swapOutput, swapOutput);

		// Backspace is put straight into the input map, while Delete and S go through
		// `ToolAction.bind`.
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), delete);
		ToolAction.bind(inputs, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delete);
		ToolAction.bind(inputs, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), swapOutput);

		JPopupMenu popupMenu = new JPopupMenu();
		
		popupMenu.add(delete);
		popupMenu.add(swapOutput);
		
		stateTable.addMouseListener(new PopupTrigger(popupMenu));
	}
	
	/**
	 * Rows are not removed: each selected entry is replaced by its `cleared()` form, so the row
	 * count stays the same and the selected indices remain valid throughout the loop.
	 */
	private void deleteSelectedRows() {
		int[] selectedRows = this.stateTable.getSelectedRows();
		int rowCount = selectedRows.length;
		
		for(int i = 0; i < rowCount; ++i) {
			int row = selectedRows[i];
			PortEntry entry = (PortEntry)this.stateTableModel.getRow(row);
			
			this.stateTableModel.setRow(row, entry.cleared());
		}
	}
	
	/**
	 * A table with exactly two rows swaps them whatever is selected. Otherwise exactly two rows
	 * must be selected: with four rows and rows 1 and 3 selected, those two swap, while one or
	 * three selected rows change nothing.
	 */
	private void swapOutputState() {
		int[] rows = this.stateTable.getSelectedRows();

		if(this.stateTableModel.getRowCount() == 2) {
			this.stateTableModel.swapRows(0, 1);
		}
		else if(rows.length == 2) {
			this.stateTableModel.swapRows(rows[0], rows[1]);
		}
	}
	
	@Override
	public JComponent getComponent() {
		return this.scrollPane;
	}
	
	public void addChangeListener(ChangeListener changeListener) {
		this.stateTableModel.addChangeListener(changeListener);
	}

	public void removeChangeListener(ChangeListener changeListener) {
		this.stateTableModel.removeChangeListener(changeListener);
	}
	
	public void setTableEnabled(boolean enabled) {
		this.stateTable.setEnabled(enabled);
	}
	
	public void repaintTable() {
		this.stateTable.repaint();
	}
	
	/**
	 * Returns the output mode of the state renderer; `setAccessory` and `onOutputChanged` compare
	 * it and the mode against 1 and 2.
	 */
	public int getSpeedStep() {
		return this.stateModel.getOutputMode();
	}
	
	public void refreshState() {
		// The renderer is reset before the default mapping is reloaded into the table.
		stateModel.reset();
		
		applyStateMapping(accessory.getDefaultMapping());
	}
	
	public RouteCategory getAccessory() {
		return accessory;
	}
	
	public void setAccessory(RouteCategory accessory) {
		// Passing the same instance again does nothing. Otherwise `accessory` must not be null,
		// because its mappings are read here.
		if(this.accessory != accessory) {
			this.accessory = accessory;
			
			StateMapping mapping = accessory.getMapping();
			
			// The accessory's own mapping is shown only when it exists and the output mode is 1;
			// in every other case the default mapping is shown.
			if(mapping != null && getSpeedStep() == 1) {
				applyStateMapping(mapping);
			}
			else {
				applyStateMapping(accessory.getDefaultMapping());
			}
		}
	}
	
	public ImmutableList getDefaultState() {
		return this.stateTableModel.getValues();
	}
	
	public StateMapping getStateMapping() {
		// Built from the rows as they are now, so any edits made in the table are included.
		return StateMapping.create(getAccessory().getType(), getDefaultState());
	}
	
	public void applyStateMapping(StateMapping mapping) {
		this.stateTableModel.setValues(mapping.getStates());
		// The row height is the icon height plus 2, but never below 21: a 24-pixel icon gives 26,
		// and a 16-pixel icon gives 21.
		this.stateTable.setRowHeight(Math.max(speedModel.getIconHeight() + 2, 21));
	}
	
	/**
	 * The same as {@link #getStateMapping()}.
	 */
	public StateMapping getMapping() {
		return getStateMapping();
	}

	/**
	 * The same as {@link #setAccessory(RouteCategory)}.
	 */
	public void setRouteInfo(RouteCategory accessory) {
		setAccessory(accessory);
	}

	public int getStepCount() {
		return stepCount;
	}

	/**
	 * Sets the number of output steps the states of the accessory are spread over.
	 */
	public void setStepCount(int count) {
		this.stepCount = count;
	}

	/**
	 * The same as {@link #resizeColumns(int)}.
	 */
	public void setColumnCount(int count) {
		resizeColumns(count);
	}

	/**
	 * The same as {@link #setTableEnabled(boolean)}.
	 */
	public void setEditable(boolean editable) {
		setTableEnabled(editable);
	}

	public void resizeColumns(int newSize) {
		// Counts only output columns, for example 4 columns minus the 2 fixed ones gives 2. With
		// `newSize` 5, `delta` is 3 and columns with indices 2, 3 and 4 are added; with `newSize`
		// 1, one column is removed; with `delta` 0, nothing changes.
		int currentSize = stateTableModel.getColumnCount() - 2;
		int delta = newSize - currentSize;
		
		if(delta < 0) {
			stateTableModel.removeColumns(-delta);
		}
		else if(newSize > currentSize) {
			for(int i = 0; i < delta; ++i) {
				stateTableModel.addColumn(new StateOutputColumn(currentSize + i));
			}
		}
	}
	
	public void onOutputChanged(int outputMode) {
		// The editor's mode is set first, even when the table content stays as it is.
		stateMappingEditor.setOutputMode(outputMode);		
		
		StateMapping current = accessory.getMapping();
		
		// Acts only if the accessory has its own mapping. In mode 2 a table still showing the
		// default mapping switches to the own mapping; in any other mode a table showing the own
		// mapping switches back to the default. A table edited to match neither is left alone.
		if(current != null) {
			StateMapping mapping = getStateMapping();
			
			if(outputMode == 2) {
				if(mapping.equals(accessory.getDefaultMapping())) {
					applyStateMapping(current);
				}
			}
			else if(mapping.equals(current)) {
				applyStateMapping(accessory.getDefaultMapping());
			}
		}
	}
	
	@Override
	public void addEventListener(EventListener eventListener) {
		// A null listener is ignored; otherwise the table is attached under the `state-mapping`
		// key.
		if(eventListener != null) {
			ComponentState.attach(this.stateTable, eventListener.derive(STATE_MAPPING_KEY, false));
		}
	}
	
	@Override
	public void removeEventListener(EventListener eventListener) {
		ComponentState.detach(this.stateTable, eventListener.derive(STATE_MAPPING_KEY, true));
	}
}
