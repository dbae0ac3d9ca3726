package nl.gallafen.train.model;

import java.util.List;

/**
 * The rolling stock of a layout, kind by kind; every list holds {@link StockItem}s.
 */
public interface StockModel {

    List getLocomotives();

    List getWagons();

    List getCars();
}
