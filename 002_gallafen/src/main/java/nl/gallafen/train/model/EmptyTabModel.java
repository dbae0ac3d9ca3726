package nl.gallafen.train.model;

import nl.gallafen.train.item.TextAppender;

/**
 * Builds the text shown by a board tab for items of its board.
 */
public interface EmptyTabModel extends TextAppender {
}
