package nl.gallafen.swing.chooser;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import nl.gallafen.swing.dialog.FileChooser;
import nl.gallafen.swing.dialog.FileChooserFactory;

/**
 * Makes file choosers for a component, owned by the frame the component is shown in.
 */
public final class FileChoosers {

    private FileChoosers() {
    }

    /**
     * The chooser is owned by the frame that holds the component; without such a frame it has no
     * owner.
     */
    public static FileChooser create(Component component) {
        Window window = (component != null) ? SwingUtilities.getWindowAncestor(component) : null;
        JFrame frame = (window instanceof JFrame) ? (JFrame) window : null;
        return FileChooserFactory.create(frame);
    }
}
