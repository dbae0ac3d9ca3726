package nl.gallafen.train.layout;

/**
 * A board item that is connected to the layout through a connection and links the model items
 * under its points.
 */
public interface Connectable extends Linkable2 {

    Connection getConnection();
}
