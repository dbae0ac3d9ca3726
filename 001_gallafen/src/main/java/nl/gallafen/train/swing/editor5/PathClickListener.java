package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.codec.Switch;

/**
 * Double-clicking a crumb reports its path; a null path stands for the root.
 */
class PathClickListener extends MouseAdapter {

    final Switch target;
    final PathBar pathBar;

    PathClickListener(PathBar pathBar, Switch target) {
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
