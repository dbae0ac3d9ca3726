package nl.gallafen.train.swing.editor3;

/**
 * The model behind a panel's menu and editing actions, as the panel hands it out to the views
 * that hold it.
 */
public interface PanelModel {
}
