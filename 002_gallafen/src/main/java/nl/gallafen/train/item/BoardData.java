package nl.gallafen.train.item;

/**
 * A board as the project keeps it: its name, whether it is active, and its contents.
 */
public final class BoardData {
	private final String name;
	private final boolean active;
	private final Board board;

	public BoardData(final String name, final boolean active, final Board board) {
		this.name = name;
		this.active = active;
		this.board = board;
	}

	public String getName() {
		return this.name;
	}

	public boolean isActive() {
		return this.active;
	}

	public Board getBoard() {
		return this.board;
	}
}
