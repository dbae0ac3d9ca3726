package nl.gallafen.train.board;

/**
 * Where a switchboard grid comes from: the name it is stored under and the size it starts with.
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
		this.name = name;
		this.width = width;
		this.height = height;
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

	private final String name;
	private final int width;
	private final int height;
}
