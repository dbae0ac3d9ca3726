package nl.gallafen.train.core.board;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.core.SwitchboardId;

/**
 * The model of one switchboard: its name and flags, the factory that makes the views of its
 * parts, and the listeners told of its changes.
 */
public final class SwitchboardModel {

	private final List<SwitchboardModelListener> listeners = new CopyOnWriteArrayList<>();
	private final ViewFactory viewFactory;
	private final Map<GridPoint, PartView> views = new LinkedHashMap<>();
	private String name;
	private int flags;

	public SwitchboardModel(SwitchboardId key, ViewFactory viewFactory) {
		this(key.getName(), viewFactory);
	}

	public SwitchboardModel(String name, ViewFactory viewFactory) {
		this.name = name;
		this.viewFactory = viewFactory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		for (SwitchboardModelListener listener : listeners) {
			listener.nameChanged(this);
		}
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Places a part on the cell at the grid point; its view is made by the factory and takes the
	 * place of a view that was there.
	 */
	public void addPart(GridPoint point, Object part) {
		views.put(point, viewFactory.createView(part));
		fireChanged();
	}

	public void removePart(GridPoint point) {
		if (views.remove(point) != null) {
			fireChanged();
		}
	}

	/**
	 * @return the view of the part on the cell at the grid point, or null
	 */
	public PartView getViewAt(GridPoint point) {
		return views.get(point);
	}

	/** The views of the parts, by the cell they are on. */
	public Map<GridPoint, PartView> getViews() {
		return Collections.unmodifiableMap(views);
	}

	/** The number of columns the parts take: one past the rightmost part. */
	public int getColumns() {
		int columns = 0;
		for (GridPoint point : views.keySet()) {
			columns = Math.max(columns, (int) point.getX() + 1);
		}
		return columns;
	}

	/** The number of rows the parts take: one past the lowest part. */
	public int getRows() {
		int rows = 0;
		for (GridPoint point : views.keySet()) {
			rows = Math.max(rows, (int) point.getY() + 1);
		}
		return rows;
	}

	public void addListener(SwitchboardModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SwitchboardModelListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that elements were added or removed. */
	public void fireChanged() {
		for (SwitchboardModelListener listener : listeners) {
			listener.contentChanged(this);
		}
	}

	/** Releases the model: the listeners are told and dropped. */
	public void dispose() {
		for (SwitchboardModelListener listener : listeners) {
			listener.modelReleased(this);
		}
		listeners.clear();
	}
}
