package nl.gallafen.train.model;

/**
 * A category of products, by which a device lists the nodes it serves.
 */
public interface ProductCategory {
}
