package nl.gallafen.train.swing.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.util.Messages;

/**
 * The image of a device, shown at the size the program shows device images in; it can be cleared.
 */
final class DeviceImagePanel {
    private final JLabel imageLabel = new JLabel("", SwingConstants.CENTER);
    private final JButton clearButton = new JButton(Messages.get("item.image.clear"));
    private final JPanel panel = new JPanel(new BorderLayout());
    private final List<ChangeListener> listeners = new ArrayList<>();
    private ImageResource image = ImageResource.NONE;

    DeviceImagePanel(MainWindow mainWindow) {
        imageLabel.setPreferredSize(new Dimension(ImageResource.WIDTH, ImageResource.HEIGHT));
        clearButton.addActionListener(event -> {
            setImage(ImageResource.NONE);
            fireChanged();
        });
        panel.add(imageLabel, BorderLayout.CENTER);
        panel.add(clearButton, BorderLayout.SOUTH);
    }

    JComponent getComponent() {
        return panel;
    }

    void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    ImageResource getImage() {
        return image;
    }

    /**
     * Shows the image; one without image data shows a blank area.
     */
    void setImage(ImageResource image) {
        this.image = image != null ? image : ImageResource.NONE;
        Object data = this.image.getData();
        if (data instanceof Icon) {
            imageLabel.setIcon((Icon) data);
        } else if (data instanceof Image) {
            imageLabel.setIcon(new ImageIcon((Image) data));
        } else {
            imageLabel.setIcon(null);
        }
    }

    void reset() {
        setImage(ImageResource.NONE);
    }

    void setEnabled(boolean enabled) {
        clearButton.setEnabled(enabled);
    }
}
