package nl.gallafen.train.swing.formatters;

/**
 * Base of the formatters that turn layout items into the texts the views show.
 */
public abstract class BaseFormatter {
}
