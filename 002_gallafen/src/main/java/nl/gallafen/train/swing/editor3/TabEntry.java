/*
 * Pairs an object kind and tab title with the presenter that edits it and the panel shown in its
 * tab; it is immutable. TrainCarTabs finds the entry behind a tab by comparing the panel's
 * component by identity, and activates the entry's presenter.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.model.ObjectType;

final class TabEntry
{
    private final ObjectType type;
    private final String title;
    private final Presenter presenter;
    /**
     * Its component is what the tab pane holds, so it identifies the entry behind a tab.
     */
    private final Widget panel;

    TabEntry(ObjectType type, String title, Presenter presenter, Widget panel)
    {
        this.type = type;
        this.title = title;
        this.presenter = presenter;
        this.panel = panel;
    }

// .................................................................................................................

    public ObjectType getType()
    {
        return type;
    }

// .................................................................................................................

    public String getTitle()
    {
        return title;
    }

// .................................................................................................................

    public Presenter getPresenter()
    {
        return presenter;
    }

// .................................................................................................................

    public Widget getPanel()
    {
        return panel;
    }
}
