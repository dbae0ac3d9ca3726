/*
 * Mouse listener on one path crumb: a double click reports that crumb's location, null for the
 * root, to the path bar's onPathSelected.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.file.FileLocation;

class PathClickListener extends MouseAdapter {

    final FileLocation target;
    final PathBar pathBar;

    PathClickListener(PathBar pathBar, FileLocation target) {
        super();
        this.pathBar = pathBar;
        this.target = target;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            pathBar.onPathSelected(target);
        }
    }

}
