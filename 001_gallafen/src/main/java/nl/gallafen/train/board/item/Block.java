package nl.gallafen.train.board.item;

/**
 * A block of track on the switchboard; unlike other items it spans a rectangle of any size.
 */
public interface Block extends Item {

	void resize(int width, int height);
}
