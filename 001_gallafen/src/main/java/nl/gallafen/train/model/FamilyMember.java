package nl.gallafen.train.model;

import nl.gallafen.train.product.Cell;

/**
 * A value that belongs to a product family.
 */
public interface FamilyMember {

    /**
     * @return the product family, never null.
     */
    Cell getFamily();
}
