/*
 * Contract for a column in a table of SelectionHolder values: its sizing, visibility and colour,
 * and the component drawn for each row.
 */
package nl.gallafen.train.swing.panels;

import java.awt.Color;

import javax.swing.JComponent;

import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.swing.editor5.SelectionHolder;

public interface Column<T extends SelectionHolder> {
    boolean isSortable();

    boolean isVisible();

    void setVisible(boolean b);

    String getName();

    String getTitle();

    JComponent createComponent(T businessItem);

    boolean isResizable();

    int getWidth();

    int getMinWidth();

    int getMaxWidth();

    int getPreferredHeight();

    Color getColor();

    /**
     * Lets a column adjust a TimeInterval; each column decides what to do with it.
     */
    void applyValue(TimeInterval time);
}
