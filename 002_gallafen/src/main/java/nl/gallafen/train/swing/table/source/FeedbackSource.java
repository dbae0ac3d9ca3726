package nl.gallafen.train.swing.table.source;

import javax.swing.ListModel;

/**
 * The feedback items an editor's selector offers to choose from.
 */
public interface FeedbackSource extends ListModel {
}
