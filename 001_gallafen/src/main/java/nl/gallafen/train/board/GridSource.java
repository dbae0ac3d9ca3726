package nl.gallafen.train.board;

import nl.gallafen.train.item.Board;
import nl.gallafen.util.ImmutableList;

/**
 * Where a switchboard grid comes from: the name it is stored under, the size it starts with and
 * the parts placed on it.
 * <p>
 * The parts of a switchboard are held here, in the tabs ({@link TabItem}) that the layout's
 * switchboard ({@code item.Switchboard#getItems()}) keeps: each part is an {@code item.Item} (track,
 * turnout, signal, block, feedback ...) at its own cell ({@code getX()}, {@code getY()}). These
 * are the items the layout file's switchboard reader builds and its writer writes: on save the
 * file takes them from {@link #getParts()} of each tab, on open it gives them to a new
 * {@link TabItem}. The editor puts them into its grid cells and gathers them back when it stores
 * its tabs.
 */
public class GridSource {

	/** Size of a new grid in cells. */
	public static final int DEFAULT_WIDTH = 40;
	public static final int DEFAULT_HEIGHT = 30;

	/**
	 * Creates the source for a grid that is known by the given name.
	 *
	 * @param value
	 *            the stored name of the grid
	 */
	public static GridSource parse(String value) {
		return new GridSource(value == null ? "" : value.trim(), DEFAULT_WIDTH,
				DEFAULT_HEIGHT);
	}

	public GridSource(String name, int width, int height) {
		this(name, width, height, ImmutableList.empty());
	}

	/**
	 * @param parts
	 *            the {@code item.Item} parts placed on the grid
	 */
	public GridSource(String name, int width, int height, ImmutableList parts) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.parts = parts;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return the {@code item.Item} parts placed on the grid, each at its own cell
	 */
	public ImmutableList getParts() {
		return parts;
	}

	/**
	 * @return the board of the train set that shows this grid with its parts in the main view
	 */
	public Board toBoard() {
		return new Board(name, true, width, height, parts, ImmutableList.empty());
	}

	private final String name;
	private final int width;
	private final int height;
	private final ImmutableList parts;
}
