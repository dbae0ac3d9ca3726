package nl.gallafen.train.swing.editor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import nl.gallafen.communication.iface.FileService;
import nl.gallafen.swing.event.DocumentChangeAdapter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.util.Messages;

/**
 * The device file a device is reached through directly.
 */
final class DirectConnectionPanel {
    private final JTextField fileField = new JTextField(20);
    private final JComponent component;

    DirectConnectionPanel(MainWindow mainWindow) {
        FormBuilder form = FormBuilder.create(null);
        form.add(new JLabel(Messages.get("interface.device.file")));
        form.add(fileField);
        component = form.getPanel();
    }

    JComponent getComponent() {
        return component;
    }

    void addChangeListener(ChangeListener listener) {
        fileField.getDocument().addDocumentListener(new DocumentChangeAdapter() {
            @Override
            protected void documentChanged(DocumentEvent event) {
                listener.stateChanged(new ChangeEvent(DirectConnectionPanel.this));
            }
        });
    }

    void setConnection(FileService connection) {
        fileField.setText(connection.getName());
    }

    /**
     * The device file as the panel shows it.
     */
    FileService getConnection() {
        return FileService.of(fileField.getText().trim());
    }

    void reset() {
        fileField.setText("");
    }

    void setEnabled(boolean enabled) {
        fileField.setEnabled(enabled);
    }
}
