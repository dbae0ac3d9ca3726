/*
 * Callback that RecentProjectsMenu invokes when the user picks a recent project that still exists.
 */
package nl.gallafen.swing.recent;

import nl.gallafen.app.ProjectFile;

public interface RecentFileListener {
    void onSelect(ProjectFile file);
}
