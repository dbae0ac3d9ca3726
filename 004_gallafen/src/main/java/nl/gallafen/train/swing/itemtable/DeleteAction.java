/*
 * Swing action that asks its panel to delete the selected row; ItemTablePanel binds it to the
 * Delete key and adds it to the table's popup menu.
 */
package nl.gallafen.train.swing.itemtable;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class DeleteAction extends NamedAction {

    private static final long serialVersionUID = 1471005168533169671L;

    final ItemTablePanel panel;

    DeleteAction(ItemTablePanel panel, String key, String icon) {
        super(key, icon);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.deleteSelected();
    }
}
