package nl.gallafen.train.model.stock;

/**
 * The kinds of rolling stock.
 */
public enum StockType {
    LOCOMOTIVE,
    WAGON
}
