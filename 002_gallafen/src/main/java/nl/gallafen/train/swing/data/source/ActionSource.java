package nl.gallafen.train.swing.data.source;

import nl.gallafen.train.swing.models.lists.ActionModel;

/**
 * The actions an editor's selector offers to choose from.
 */
public interface ActionSource extends ActionModel {
}
