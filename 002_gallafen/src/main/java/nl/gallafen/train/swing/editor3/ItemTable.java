/*
 * Table of route steps in which the editor and renderer for each cell depend on the element type
 * of that row's TrackSelection, read through the owning panel. The owner builds the cell editors
 * and passes them in. The renderers are created here, one shared instance per element kind. Each
 * shared renderer is loaded with the row's value just before it is returned, so it only ever holds
 * the values of the row being painted or edited. Column 0 edits the name, column 1 the accessory,
 * column 2 its target state and column 3 a number.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.cell.ColumnEditor;
import nl.gallafen.swing.cell.SpinnerEditor;
import nl.gallafen.swing.table.BaseTable;
import nl.gallafen.swing.table.renderer.HandlerCellRenderer;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.table.model.TrackSelection;
import nl.gallafen.train.swing.controls.state.ElementSelector;
import nl.gallafen.train.swing.controls.state.JunctionSelector;
import nl.gallafen.train.swing.controls.state.OrientationSelector;
import nl.gallafen.train.swing.controls.state.SwitchSelector;
import nl.gallafen.train.swing.render.CrossingStateRenderer;
import nl.gallafen.train.swing.render.EditableIconRenderer;
import nl.gallafen.train.swing.render.LeverEditor;

/**
 * List all steps.
 */
class ItemTable extends BaseTable {

	private static final long serialVersionUID = -7874066311052465939L;

	/** Turnout command renderer. */
	private final LeverEditor turnoutInfo;
	/** Signal rendering component. */
	private final nl.gallafen.train.swing.render.AccessoryStateRenderer signalInfo;
	/** Relay rendering component. */
	private final EditableIconRenderer relayInfo;
	/** Crossing command renderer. */
	private final CrossingStateRenderer crossingInfo;

	/** Command number renderer. */
	private final TableCellRenderer turnoutRenderer, signalRenderer, relayRenderer, crossingRenderer;

	// cell editors
	final ColumnEditor nameEditor;
	/**
	 * One column-1 editor per element type; getCellEditor picks one by the row's type.
	 */
	final ColumnEditor turnoutEditorCell, signalEditorCell, relayEditorCell, crossingEditorCell;
	/**
	 * Each target selector is kept beside its cell editor so getCellEditor can point it at the
	 * row's element before that cell editor is returned.
	 */
	final OrientationSelector turnoutTargetEditor;
	final ColumnEditor turnoutTargetCell;
	final SwitchSelector signalTargetEditor;
	final ColumnEditor signalTargetCell;
	final JunctionSelector relayTargetEditor;
	final ColumnEditor relayTargetCell;
	final ElementSelector crossingTargetEditor;
	final ColumnEditor crossingTargetCell;
	/**
	 * Used for model column 3 whatever the row's type.
	 */
	final SpinnerEditor numberEditor;

	/** Step panel. */
	final ItemTablePanel4 owner;

	/**
	 * Construct route table.
	 * @param owner container of this table (provides access to model data)
	 */
	ItemTable(final ItemTablePanel4 owner,
			final ColumnEditor nameEditor,
			final ColumnEditor turnoutEditorCell,
			final ColumnEditor signalEditorCell,
			final ColumnEditor relayEditorCell,
			final ColumnEditor crossingEditorCell,
			final OrientationSelector turnoutTargetEditor,
			final ColumnEditor turnoutTargetCell,
			final SwitchSelector signalTargetEditor,
			final ColumnEditor signalTargetCell,
			final JunctionSelector relayTargetEditor,
			final ColumnEditor relayTargetCell,
			final ElementSelector crossingTargetEditor,
			final ColumnEditor crossingTargetCell,
			final SpinnerEditor numberEditor) {

		super();

		// These four objects are shared by all rows; each is wrapped once in a
		// HandlerCellRenderer, and getCellRenderer sets its value for the row about to be painted.
		turnoutInfo = new LeverEditor();
		signalInfo  = new nl.gallafen.train.swing.render.AccessoryStateRenderer();
		relayInfo   = new EditableIconRenderer();
		crossingInfo = new CrossingStateRenderer();

		turnoutRenderer  = new HandlerCellRenderer(turnoutInfo);
		signalRenderer   = new HandlerCellRenderer(signalInfo);
		relayRenderer    = new HandlerCellRenderer(relayInfo);
		crossingRenderer = new HandlerCellRenderer(crossingInfo);

		// Both lookup methods read the row's TrackSelection through this owner.
		this.owner = owner;

		this.nameEditor = nameEditor;
		this.turnoutEditorCell  = turnoutEditorCell;
		this.signalEditorCell   = signalEditorCell;
		this.relayEditorCell    = relayEditorCell;
		this.crossingEditorCell = crossingEditorCell;
		this.turnoutTargetEditor = turnoutTargetEditor;
		this.turnoutTargetCell = turnoutTargetCell;
		this.signalTargetEditor = signalTargetEditor;
		this.signalTargetCell = signalTargetCell;
		this.relayTargetEditor = relayTargetEditor;
		this.relayTargetCell = relayTargetCell;
		this.crossingTargetEditor = crossingTargetEditor;
		this.crossingTargetCell = crossingTargetCell;
		this.numberEditor = numberEditor;

	}

	/**
	 * Editor dependent on selected command type.
	 * @param row table row
	 * @param column table column
	 * @return column requiring editor assistance
	 */
	@Override
	public TableCellEditor getCellEditor(final int row, final int column) {
		final int modelColumn;
		final TrackSelection selection;
		final ElementType type;

		// Working in model indices keeps the editor tied to the column's data when the user
		// reorders columns: if model column 2 is dragged to view position 0, column 0 yields
		// modelColumn 2 and gets the target editor.
		modelColumn = convertColumnIndexToModel(column);

		// The selection is read for every column because columns 1 and 2 switch on its type.
		selection = owner.getItem(row);
		type = selection.getType();
		switch (modelColumn) {
		case 0:
			return nameEditor;
		case 1:
			if (type == ElementType.TURNOUT)
				return turnoutEditorCell;
			else if (type == ElementType.SIGNAL)
				return signalEditorCell;
			else if (type == ElementType.RELAY)
				return relayEditorCell;
			else if (type == ElementType.CROSSING)
				return crossingEditorCell;
			// A type other than the four listed leaves the switch and gets the table's default
			// editor.
			break;
		case 2:
			// set options on column editors
			if (type == ElementType.TURNOUT) {
				// The selector is shared, so it is configured with this row's element each time an
				// edit starts. The cast matches the type, e.g. a TURNOUT row must hold
				// TrainSettings.
				turnoutTargetEditor.setSettings((TrainSettings) selection.getElement());

				return turnoutTargetCell;
			} else if (type == ElementType.SIGNAL) {
				signalTargetEditor.setLocomotive((Locomotive3) selection.getElement());

				return signalTargetCell;
			} else if (type == ElementType.RELAY) {
				relayTargetEditor.setRelay((Relay) selection.getElement());

				return relayTargetCell;
			} else if (type == ElementType.CROSSING) {
				crossingTargetEditor.setElement((TwinSwitchable) selection.getElement());

				return crossingTargetCell;
			}
			break;
		case 3:
			// The spinner serves every row regardless of element type.
			return numberEditor;
		default:
			break;
		}
		// Reached for columns outside 0 to 3 and for columns 1 and 2 of unlisted types.
		return super.getCellEditor(row, column);
	}

	/**
	 * Text renderer dependent on predefined route commands.
	 * @param row accessory row
	 * @param column table column
	 * @return renderer
	 */
	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {

		final int modelColumn;
		final TrackSelection selection;
		final ElementType type;

		// Only model column 2 gets a per-type renderer; all other columns use the base table's
		// renderers.
		modelColumn = convertColumnIndexToModel(column);

		switch (modelColumn) {
		case 2:
			// The selection is looked up only for column 2 because no other column depends on it
			// here.
			selection = owner.getItem(row);
			type = selection.getType();

			if (type == ElementType.TURNOUT) {

				final TrainSettings accessory;

				accessory = (TrainSettings) selection.getElement();
				// With no element chosen yet, the default renderer paints the cell, so the shared
				// renderer's value from another row is not shown.
				if (accessory == null)
					return super.getCellRenderer(row, column);
				// The shared lever editor is set to this row's first setting; painting follows the
				// return, so the value applies to this row only.
				turnoutInfo.setValue(accessory.getFirstSetting());
				return turnoutRenderer;
			} else if (type == ElementType.SIGNAL) {

				final Locomotive3 locomotive;

				locomotive = (Locomotive3) selection.getElement();
				if (locomotive == null)
					return super.getCellRenderer(row, column);
				// A signal cell needs two values: the state comes from the signal context and the
				// command from the content state.
				signalInfo.setAccessoryState(locomotive.getSignalContext());
				signalInfo.setAccessoryCommand(locomotive.getContentState());
				return signalRenderer;
			} else if (type == ElementType.RELAY) {

				final Relay element;

				element = (Relay) selection.getElement();
				if (element == null)
					return super.getCellRenderer(row, column);
				// A relay cell shows the element's own type.
				relayInfo.setValue(element.getType());
				return relayRenderer;
			} else if (type == ElementType.CROSSING) {

				final TwinSwitchable element;

				element = (TwinSwitchable) selection.getElement();
				if (element == null)
					return super.getCellRenderer(row, column);
				// A crossing cell shows the element's crossing type.
				crossingInfo.setValue(element.getCrossingType());
				return crossingRenderer;
			}
			// Types outside the four fall through to the default renderer.
			break;
		default:
			break;
		}
		return super.getCellRenderer(row, column);
	}
}
