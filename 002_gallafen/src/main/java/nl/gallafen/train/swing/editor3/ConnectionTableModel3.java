package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ArrayTableModel;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.TurntableDirection;
import nl.gallafen.util.ObjectList;

@SuppressWarnings({ "nls" })
class ConnectionTableModel3 extends ArrayTableModel<ConnectionState2> {

	private static final long serialVersionUID = -6133120905201650363L;

	// Fixed capacity of 240. connectionCount must stay at or below it. Entries past
	// connectionCount may be null or left over from a larger count.
	private final ConnectionState2[] states = new ConnectionState2[240];
	final ConnectionsPanel2 panel;
	
	private int connectionCount;
	
	// connectionCount must be 240 or less. Columns are added in the order use, step, direction,
	// feedback, and ConnectionsPanel2 sizes columns by these indexes.
	public ConnectionTableModel3(final ConnectionsPanel2 panel, final int connectionCount) {
		super();
		
		this.panel = panel;
		this.connectionCount = connectionCount;
		// initialize the connection list
		for (int i = 0; i < connectionCount; i++)
			states[i] = new ConnectionState2(i);

		// configure columns
		addColumn(new UseColumn2(this, "turntable.connection.use", Boolean.class, panel));
		addColumn(new StepColumn2(this, "turntable.connection.step", Integer.class, panel));
		addColumn(new DirectionColumn8(this, "turntable.connection.direction", TurntableDirection.class, panel));
		addColumn(new FeedbackColumn3(this, "feedback", RailItem.class, panel));
	}

	public int countEnabled() {
		int res = 0;
		for (int i = 0; i < connectionCount; i++)
			if (states[i].isEnabled())
				res++;

		return res;
	}
	
	/**
	 * Gets the compact set of connections.
	 * 
	 * @return The currently enabled connections as a turntable record.
	 */
	public Turntable getConnections() {
		final ObjectList<TurntableConnection> list = ObjectList.create();
		for (int i = 0; i < connectionCount; i++) {
			final ConnectionState2 state = states[i];
			if (!state.isEnabled())
				continue;

			list.add(TurntableConnection.create(state.getIndex(), state.getDirection(), state.getFeedbackSensor()));
		}
		
		return Turntable.create(connectionCount, list.toList());
	}

	public void setConnections(final Turntable turntable) {
		// Sizes above 240 are clamped to 240.
		final int count = Math.min(turntable.getSlotCount(), 240);
		
		// Both calls use the old connectionCount, so they must run before it is reassigned. Going
		// from 48 to 60 disables rows 0-47 and creates rows 48-59.
		clearStates();
		resizeStates(count);
		
		// set the connection list
		connectionCount = count;
		for (final TurntableConnection conn : turntable.getConnections()) {
			final int step = conn.getStep();
			// Steps of 240 or more are dropped.
			if (step < 240) {
				final ConnectionState2 state = states[step];
				// enable resets direction and sensor, so the values are copied only after it.
				state.enable();
				state.setFeedbackSensor(conn.getTarget());
				state.setDirection(conn.getDirection());
			}
		}
		
		// Unlike reset and setConnectionCount, this does not call fireModelChanged.
		fireTableDataChanged();
		panel.updateDisplay();
	}
	
	private void clearStates() {
		// Disables every row but keeps the row count.
		for (int i = 0; i < connectionCount; i++)
			states[i].disable();
	}
	
	/**
	 * Resets the table model to it's default values.
	 */
	public void reset() {
		clearStates();
		fireTableDataChanged();
		fireModelChanged();
		panel.updateDisplay();
	}

	/**
	 * Gets the maximum number of connections in the table model.
	 * 
	 * @return The maximum connection count.
	 */
	public int getMaxCount() {
		return connectionCount;
	}
	/**
	 * Sets the maximum number of connections in the table model.
	 * 
	 * @param count The max number of connections to set.
	 */
	public void setConnectionCount(final int count) {
		// An unchanged count fires no events.
		if (connectionCount != count) {
			resizeStates(count);
			connectionCount = count;

			fireTableDataChanged();
			fireModelChanged();
			panel.updateDisplay();
		}
	}

	/**
	 * Creates the states added by a larger count and disables the states dropped by a smaller one.
	 * 
	 * @param count The new connection count.
	 */
	private void resizeStates(final int count) {
		// Regrown rows get new states. Shrinking 48 to 24 disables rows 24-47, and growing back to
		// 48 replaces them with fresh disabled states.
		for (int i = connectionCount; i < count; i++)
			states[i] = new ConnectionState2(i);

		for (int i = count; i < connectionCount; i++)
			states[i].disable();
	}

	@Override
	protected int getStateCount() {
		return connectionCount;
	}

	@Override
	protected ConnectionState2 getState(final int row) {
		return states[row];
	}

	@Override
	protected void setState(final int row, final ConnectionState2 item) {
		// The item's index should match row, because getConnections uses the stored index as the
		// step.
		states[row] = item;
	}
}
