/*
 * A combo box that can cap its reported minimum width and can turn off type-to-select while the
 * popup is closed. List models are wrapped in a ComboBoxListModel without a placeholder.
 */
package nl.gallafen.swing.list;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.ListModel;

import nl.gallafen.swing.list.render.HandlerCellRenderer;

public final class SizedComboBox extends JComboBox {

    private static final long serialVersionUID = 2313433581751791218L;

    private final int maxWidth;
    private final boolean keySelectable;

    public SizedComboBox() {
        // No width cap, and key selection is on.
        this(0, true);
    }

    public SizedComboBox(final int maxWidth, final boolean keySelectable) {
        this.maxWidth = maxWidth;
        this.keySelectable = keySelectable;
    }

    public JTextField getTextField() {
        // The cast throws ClassCastException if the editor component is not a JTextField.
        return (JTextField)getEditor().getEditorComponent();
    }

    public void setListModel(final ListModel model) {
        final ComboBoxListModel comboBoxModel = new ComboBoxListModel(model);
        setModel(comboBoxModel);
    }

    public void setRendererHandler(final nl.gallafen.swing.labels.Renderer handler) {
        super.setRenderer(new HandlerCellRenderer(handler));
    }

    @Override
    public Dimension getMinimumSize() {
        final Dimension minSize = super.getMinimumSize();
        // A maxWidth of 0 or less means no cap. With 120, a minimum width of 200 is reported as
        // 120, while 80 stays 80.
        if (maxWidth > 0 && minSize.width > maxWidth) {
            minSize.width = maxWidth;
        }
        return minSize;
    }

    @Override
    public boolean selectWithKeyChar(final char keyChar) {
        // With keySelectable false, typed keys select nothing unless the popup is open; with true,
        // they always go to the default handling.
        return !keySelectable && !isPopupVisible() ?
            false : super.selectWithKeyChar(keyChar);
    }
}
