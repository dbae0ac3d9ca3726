/*
 * Breadcrumb bar that shows a location as labels running from a disabled root label through each
 * parent to the location itself, separated by ">". setCurrent rebuilds the labels only when the
 * location changes. Each label reports a double click to onPathSelected with its own location;
 * that method is empty here, and FileListPathBar overrides it to enter the directory.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.util.Messages;

public class PathBar extends FormPanel {

    private static final String ROOT_LABEL = Messages.getString("file.root");

    /**
     * The root crumb is built once and reused in every rebuild; its location is null.
     */
    private JLabel rootLabel = createCrumb(null);
    private FileLocation current;

    public PathBar() {
        super(new FlowLayout());
        getPanel().add(rootLabel);
    }

    public final void setCurrent(FileLocation target) {
        if (!FileLocation.isSame(current, target)) {
            rebuild(target);
            current = target;
        }
    }

    private void rebuild(FileLocation path) {
        this.clearPanel();
        appendCrumb(path);
        refresh();
    }

    // Adds the crumbs of all parents first, so the root ends up leftmost
    private void appendCrumb(FileLocation path) {
        JPanel panel = getPanel();
        if (path != null) {
            JLabel label = createCrumb(path);
            // Recursion ends at a null parent, which adds the root crumb, so for a/b the labels
            // come out as root, >, a, >, b.
            appendCrumb(path.getParent());
            panel.add(new JLabel(">"));
            panel.add(label);
        } else {
            panel.add(rootLabel);
        }
    }

    private JLabel createCrumb(FileLocation path) {
        JLabel label = new JLabel();
        label.addMouseListener(new PathClickListener(this, path));
        if (path == null) {
            label.setText(ROOT_LABEL);
            label.setEnabled(false);
        } else {
            label.setText(path.getName());
            label.setEnabled(true);
        }
        return label;
    }

    public void onPathSelected(FileLocation path) {
    }
}
