/*
 * Swing action that opens the template dialog for the selected item; ItemTablePanel binds it to
 * the T key and adds it to the popup menu.
 */
package nl.gallafen.train.swing.itemtable;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class TemplateAction extends NamedAction {

    private static final long serialVersionUID = 1471005168533169671L;

    final ItemTablePanel panel;

    TemplateAction(ItemTablePanel panel, String key, String icon) {
        super(key, icon);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.createFromTemplate();
    }
}
