package nl.gallafen.train.plan.diagram;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.board.grid.CellFactory;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.util.ImmutableList;

/**
 * The cells of a diagram together with the route it shows: the items of the route, whether they
 * are shown selected, and the level the route is shown at.
 */
public class DiagramModel extends GridModel {

	/** Outline of a selected item that has the focus. */
	public static final Color2 FOCUS_COLOR = Color2.ORANGE;

	/** Outline of a selected item. */
	public static final Color2 SELECTION_COLOR = Color2.BLUE;

	/** Line the outline of a selected item is drawn with. */
	public static final Stroke SELECTION_STROKE = Stroke.of(2);

	private ImmutableList command = ImmutableList.empty();
	private boolean selected;
	private int level = 1;

	public DiagramModel(GridSource source, CellFactory cellFactory) {
		super(source, cellFactory);
	}

	/**
	 * @return the items of the route shown, empty when none is
	 */
	public ImmutableList getCommand() {
		return command;
	}

	/**
	 * Shows the items of a route.
	 *
	 * @param selected whether the items are shown selected
	 */
	public void setCommand(ImmutableList command, boolean selected) {
		this.command = command == null ? ImmutableList.empty() : command;
		this.selected = selected;
		fireChanged();
	}

	public boolean isSelected() {
		return selected;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
		fireChanged();
	}

	/**
	 * Shows no route.
	 */
	public void clearSelection() {
		command = ImmutableList.empty();
		selected = false;
		fireChanged();
	}
}
