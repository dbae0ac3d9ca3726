package nl.gallafen.train.swing.table.list;

import javax.swing.ListModel;

/**
 * The boosters of the layout, as a list an editor's selector offers.
 */
public interface BoosterList extends ListModel {
}
