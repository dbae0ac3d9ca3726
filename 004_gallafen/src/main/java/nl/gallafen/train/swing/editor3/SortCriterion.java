package nl.gallafen.train.swing.editor3;

/**
 * A sort order of a table panel, kept in its configuration by the name of the constant.
 */
public interface SortCriterion extends SpeedOption {
}
