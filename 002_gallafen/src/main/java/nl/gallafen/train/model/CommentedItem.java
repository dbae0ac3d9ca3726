package nl.gallafen.train.model;

/**
 * An item that carries a free comment.
 */
public interface CommentedItem {

    String getComment();

    void setComment(String comment);
}
