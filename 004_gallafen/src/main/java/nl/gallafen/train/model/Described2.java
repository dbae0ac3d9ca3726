package nl.gallafen.train.model;

/**
 * An item whose name and description can be changed.
 */
public interface Described2 {

    String getName2();

    String getDescription();

    void setName(String name);

    void setDescription(String description);
}
