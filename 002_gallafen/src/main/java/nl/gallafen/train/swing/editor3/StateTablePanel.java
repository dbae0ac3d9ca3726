package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.LengthField;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.labels.FormattedRenderer;
import nl.gallafen.swing.settings.ComponentSettings;
import nl.gallafen.swing.table.ItemTable;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.model.RestrictedState;
import nl.gallafen.train.model.Restriction;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateLength;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.controls.restriction.RestrictionSelector;
import nl.gallafen.train.swing.render.AccessoryRenderer;
import nl.gallafen.train.swing.render.RestrictionRenderer;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.util.events.StateObservable;

/**
 * Table for turnout states, lengths and speeds.
 * 
 *
 */
public final class StateTablePanel
implements Configurable,
Widget {
	/** Length property name. */
	private static final String STATE_LENGTH_KEY = "state-length";

	/** Max length editor. */
	private final LengthField lengthField;

	/** State editor. */
	private final RestrictionSelector stateEditor;

	/** State list model. */
	private final StateTableModel stateModel;

	/** State table. */
	private final ItemTable table;

	/** Scroller used for borders. */
	private final JScrollPane scrollPane;

	/** State row size. */
	private final AccessoryRenderer rowSizer;

	/** Length value display. */
	private final FormattedRenderer floatModel;

	/** Edited item. */
	private TurnoutType item;

	/** Shows the table anew on a change of the state it follows. */
	private final ChangeListener stateListener = e -> repaintTable();

	/**
	 * Create panel.
	 * 
	 * @param accessoryType turnout type
	 * @param unit          length unit
	 * @param maxLength     maximum crossing length
	 */
	public StateTablePanel(final TurnoutType accessoryType, final LengthUnit unit, final float maxLength) {
		item = accessoryType;

		rowSizer = new AccessoryRenderer();
		rowSizer.setValue(item);

		floatModel = new FormattedRenderer(new LengthFormat(unit.label()), Float.class);
		// Crossing lengths run from 0 to maxLength in steps of 0.5, defaulting to 0.
		lengthField = LengthField.create(null, 0.0f, maxLength, 0.5f, 0.0f, unit);
		stateEditor = new RestrictionSelector(null);

		stateModel = new StateTableModel();
		table = new ItemTable(stateModel);
		scrollPane = new JScrollPane(table);

		buildTable();
	}	

	/**
	 * Initialize table.
	 */
	public void buildTable() {
		final String stateTitle = Messages.get("accessory.state");
		final String lengthTitle = Messages.get("item.length");
		final String speedTitle = Messages.get("turnout.speed");

		stateModel.addColumn(new StateColumn2(this, stateTitle));
		stateModel.addColumn(new StateLengthColumn(this, lengthTitle));
		stateModel.addColumn(new StateSpeedColumn(this, speedTitle));

		table.addRenderer(rowSizer);
		table.addRenderer(floatModel);
		table.addRenderer(new RestrictionRenderer());
		// Float cells use the length editor and Restriction cells the restriction selector,
		// matched by column value class.
		table.setDefaultEditor(Float.class, lengthField.getCellEditor());
		table.setDefaultEditor(Restriction.class, stateEditor.getCellEditor());

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setVisibleRowCount(3);
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}

	/**
	 * Return edited item.
	 * 
	 * @return edited item
	 */
	public TurnoutType getItem() {
		return item;
	}

	/**
	 * Replaced edited item. Reloads the item if states are different,
	 * otherwise preserves lengths and speeds in the table.
	 * 
	 * @param newItem new item
	 */
	public void setItem(final TurnoutType newItem) {
		if (item != newItem) {
			final Lengths lengths;
			final RestrictionSet restrictions;

			// If the new type has the same states, the edited lengths and speeds carry over;
			// otherwise lengths reset and the new type's restrictions are used.
			if (item.getStates().sameElements(newItem.getStates())) {
				lengths = getLengths();
				restrictions = getStates();
			}
			else {
				lengths = Lengths.EMPTY;
				restrictions = newItem.getRestrictions();
			}

			item = newItem;
			rowSizer.setValue(item);
			setRows(lengths, restrictions);
		}
	}

	/**
	 * Reload item in table.
	 * 
	 * @param newItem new item
	 */
	public void reloadItem(final TurnoutType newItem) {
		item = newItem;
		rowSizer.setValue(item);
		setRows(Lengths.EMPTY, item.getRestrictions());
	}

	/**
	 * Enable table.
	 * 
	 * @param enable true to enable
	 */
	public void setTableEnabled(final boolean enable) {
		table.setEnabled(enable);
	}

	/**
	 * Shows the table anew on each change of the state of the given source.
	 * 
	 * @param source the source to follow
	 */
	public void bind(final StateObservable source) {
		source.addStateListener(stateListener);
	}

	/**
	 * Stops following the state of the given source.
	 * 
	 * @param source the source followed
	 */
	public void unbind(final StateObservable source) {
		source.removeStateListener(stateListener);
	}

	private void repaintTable() {
		table.repaint();
	}

	/**
	 * Return state lengths.
	 * 
	 * @return state lengths
	 */
	public Lengths getLengths() {
		final int rowCount = stateModel.getRowCount();
		if (rowCount == 0) {
			// An empty table gives no lengths.
			return Lengths.EMPTY;
		}

		float length = ((StateRow) stateModel.getRow(0)).getLength();
		for (int state = 1; state < rowCount; state++) {
			if (((StateRow) stateModel.getRow(state)).getLength() != length) {
				return buildLengths(rowCount);				
			}
		}

		// When every row has the same length a single uniform value is stored, e.g. three rows of
		// 12.5 give Lengths.of(12.5).
		return Lengths.of(length);
	}

	/**
	 * Build lengths for mixed lengths.
	 * 
	 * @param rowCount row count
	 * @return lengths
	 */
	private Lengths buildLengths(final int rowCount) {
		final ConnectionSet connections = ConnectionSet.create(rowCount);

		for (int state = 0; state < rowCount; state++) {
			final StateRow info = (StateRow) stateModel.getRow(state);
			final float length = info.getLength();
			// Rows with length 0 are left out of mixed lengths; 0 is the default for states not
			// listed.
			if (length > 0.0f) {
				connections.add(new StateLength(info.getState(), length));
			}
		}

		return Lengths.of(0.0f, ImmutableList.copyOfList(connections));
	}

	/**
	 * Return state speeds.
	 * 
	 * @return speeds at each state
	 */
	public RestrictionSet getStates() {
		final int rowCount = stateModel.getRowCount();
		final ConnectionSet restrictions = ConnectionSet.create(rowCount);

		for (int state = 0; state < rowCount; state++) {
			final StateRow info = (StateRow) stateModel.getRow(state);
			final Restriction restriction = info.getRestriction();
			// Only limited states are stored; the rest stay unrestricted.
			if (restriction.isLimited()) {
				restrictions.add(new RestrictedState(info.getState(), restriction));
			}
		}

		return RestrictionSet.of(ImmutableList.copyOfList(restrictions));
	}

	/**
	 * Set values for the table.
	 * 
	 * @param lengths      crossing lengths
	 * @param restrictions crossing speeds
	 */
	public void setRows(final Lengths lengths, final RestrictionSet restrictions) {
		final ImmutableList states = this.item.getStates();
		final ConnectionSet rows = ConnectionSet.create(states.size());

		// One row per state of the current item, in the item's order, with missing lengths and
		// restrictions taken from the given sets.
		for (final State state : (Iterable<State>) states) {
			final float length = lengths.getLength(state);
			final Restriction restriction = restrictions.getRestriction(state);
			rows.add(new StateRow(state, length, restriction));
		}

		stateModel.setRows(rows);
		// Row height follows the renderer with a 2 pixel margin and is never below 21.
		table.setRowHeight(Math.max(rowSizer.getHeight() + 2, 21));
	}

	/**
	 * Add a listener for table changes.
	 * 
	 * @param listener change listener
	 */
	public void addChangeListener(final ChangeListener listener) {
		stateModel.addChangeListener(listener);
	}

	@Override
	public void restore(final ConfigElement parent) {
		if (parent != null) {
			// Reading does not create the child node; store creates it when it is missing.
			ComponentSettings.restore(table, parent.getChild(STATE_LENGTH_KEY, false));
		}
	}

	@Override
	public void store(final ConfigElement parent) {
		ComponentSettings.store(table, parent.getChild(STATE_LENGTH_KEY, true));
	}
}
