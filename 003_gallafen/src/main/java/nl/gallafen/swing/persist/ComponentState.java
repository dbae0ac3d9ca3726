/*
 * Static helpers that copy Swing component state between components and a properties Node: window
 * bounds and extended state, split-pane divider, selected tab, scroll position, table columns and
 * visibility. Each save writes fixed keys into the given node, and the matching restore reads them
 * back, using defaults that in most cases leave the component as it is when a key is missing.
 * Restores treat a null node as nothing stored; saves reject a null node.
 */
package nl.gallafen.swing.persist;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import nl.gallafen.properties.Node;
import nl.gallafen.swing.ScreenBounds;
import nl.gallafen.util.Platform;
import nl.gallafen.util.Preconditions;

/**
 * Helper class to restore components to a previous state and persist new
 * component states.
 */
public class ComponentState 
{
    /**
     * Sentinel for absent sizes, indices and divider locations; a stored -1 reads the same as no
     * value.
     */
    public static final int NO_VALUE = -1;
    /**
     * Coordinates use Integer.MIN_VALUE instead, since -1 and other negative values are valid
     * window positions.
     */
    public static final int UNSET_COORDINATE = Integer.MIN_VALUE;
    
    public static final String X_KEY = "x";
    public static final String Y_KEY = "y";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String INDEX_KEY = "index";
    public static final String VISIBLE_KEY = "visible";
    public static final String STATE_KEY = "state";
    public static final String SORTING_KEY = "sorting";
    public static final String TAB_KEY = "tab";
    public static final String TABLE_KEY = "table";
    public static final String DIVIDER_KEY = "divider";
    
    /**
     * Compound keys built from the base names: "divider.location" and "tab.index".
     */
    public static final String DIVIDER_LOCATION_KEY = DIVIDER_KEY + ".location";
    public static final String TAB_INDEX_KEY = TAB_KEY + ".index";
    
    /**
     * Restores window bounds and extended state. Returns true only if a full position and size
     * were applied or an extended state was set; a size without position is still applied but
     * returns false, so width 800 and height 600 with no x gives setSize(800, 600) and false.
     */
    public static boolean restoreWindowState(Window window, Node node)
    {
        if (node == null)
        {
            return false;
        }
        
        int x = node.getInt(X_KEY, UNSET_COORDINATE);
        int y = node.getInt(Y_KEY, UNSET_COORDINATE);
        int width = node.getInt(WIDTH_KEY, NO_VALUE);
        int height = node.getInt(HEIGHT_KEY, NO_VALUE);
        int extState = node.getInt(STATE_KEY, Frame.NORMAL);
        
        boolean result = false;
        if (width != NO_VALUE && height != NO_VALUE)
        {
            if (x != UNSET_COORDINATE && y != UNSET_COORDINATE)
            {
                // The stored rectangle passes through ScreenBounds.createClampedRectangle before
                // it is applied.
                Rectangle bounds = ScreenBounds.createClampedRectangle(x, y, width, height);
                window.setBounds(bounds);
                result = true;
            }
            else
            {
                window.setSize(width, height);
            }
        }
        
        // Only a Frame has an extended state, and a stored NORMAL state is not applied.
        if (extState != Frame.NORMAL && window instanceof Frame)
        {
            Platform platform = Platform.getInstance();
            // The extended state is set only when the platform supports it.
            if (platform.getOsType().supportsExtendedState())
            {
                Frame frame = (Frame)window;
                frame.setExtendedState(extState);
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Saves the size and location of the given window to the node.
     * @param w Window to save the bounds of.
     * @param n Node to save bounds to.
     */
    public static void saveWindowState(Window w, Node n)
    {
        Preconditions.checkNotNull(w, "window");
        Preconditions.checkNotNull(n, "node");
        
        int x = w.getX();
        int y = w.getY();
        int width = w.getWidth();
        int height = w.getHeight();
        int extState;
        
        // Other windows store Frame.NORMAL, which the restore skips.
        if (w instanceof Frame)
        {
            extState = ((Frame)w).getExtendedState();
        }
        else
        {
            extState = Frame.NORMAL;
        }
        
        n.setInt(X_KEY, x);
        n.setInt(Y_KEY, y);
        n.setInt(WIDTH_KEY, width);
        n.setInt(HEIGHT_KEY, height);
        n.setInt(STATE_KEY, extState);
    }
    
    /**
     * Sets the divider location only when one was stored; the pane must not be null, while a null
     * node does nothing.
     */
    public static void restoreDividerLocation(JSplitPane pane, Node node)
    {
        Preconditions.checkNotNull(pane, "splitPane");
        if (node != null)
        {
            int location = node.getInt(DIVIDER_LOCATION_KEY, NO_VALUE);
            if (location != NO_VALUE)
            {
                pane.setDividerLocation(location);
            }
        }
    }
    
    public static void saveDividerLocation(JSplitPane pane, Node node)
    {
        Preconditions.checkNotNull(pane, "splitPane");
        Preconditions.checkNotNull(node, "node");
        node.setInt(DIVIDER_LOCATION_KEY, pane.getDividerLocation());
    }
    
    /**
     * Selects the stored tab only if it lies within the current tab count: a stored 5 with three
     * tabs leaves the selection as it is.
     */
    public static void restoreSelectedTab(JTabbedPane tabbedPane, Node node)
    {
        Preconditions.checkNotNull(tabbedPane, "tabbedPane");
        if (node != null)
        {
            int tabIndex = node.getInt(TAB_INDEX_KEY, -1);
            if (tabIndex >= 0 && tabIndex < tabbedPane.getTabCount())
            {
                tabbedPane.setSelectedIndex(tabIndex);
            }
        }
    }
    
    public static void saveSelectedTab(JTabbedPane tabbedPane, Node node)
    {
        Preconditions.checkNotNull(tabbedPane, "tabbedPane");
        Preconditions.checkNotNull(node, "node");
        // JTabbedPane returns -1 when no tab is selected, which the restore ignores.
        node.setInt(TAB_INDEX_KEY, tabbedPane.getSelectedIndex());
    }
    
    /**
     * Scrolls to the stored position, 0 for a missing coordinate, if it lies inside the current
     * view size: with a 400 by 300 view a stored y of 350 is skipped. The result therefore depends
     * on the view's size at call time.
     */
    public static void restoreViewPosition(JScrollPane pane, Node node)
    {
        Preconditions.checkNotNull(pane, "scrollPane");
        
        if (node != null)
        {
            int x = node.getInt(X_KEY, 0);
            int y = node.getInt(Y_KEY, 0);
            JViewport viewport = pane.getViewport();
            Dimension d = viewport.getViewSize();
            if (x < d.getWidth() && y < d.getHeight())
            {
                Point location = new Point(x, y);
                viewport.setViewPosition(location);
            }
        }
    }
    
    public static void saveViewPosition(JScrollPane pane, Node node)
    {
        Preconditions.checkNotNull(pane, "scrollPane");
        Preconditions.checkNotNull(node, "node");
        
        JViewport viewport = pane.getViewport();
        Point location = viewport.getViewPosition();
        node.setInt(X_KEY, location.x);
        node.setInt(Y_KEY, location.y);
    }
    
    /**
     * Replaces the table's column model with one built from cols in the order stored under
     * "table": node "column1" names the cols index of the first view column, and so on. The loop
     * stops at the first missing column node, and columns not named are left out. Example: cols
     * [A, B, C] with column1 index 2, column2 index 0 and no column3 gives the model [C, A].
     */
    public static void restoreColumnModel(JTable table, Node node, List cols)
    {
        Preconditions.checkNotNull(table, "table");
        Node tableNode;
        
        if (node != null && (tableNode = node.findOrCreate(TABLE_KEY, false)) != null)
        {
            // Rebuild the column model in the stored order, taking the columns
            // from the given list.
            TableColumnModel tcm = new DefaultTableColumnModel();
            TableColumn col;
            Node colNode;
            
            int colCount = cols.size();
            for (int colIndex = 0; colIndex < colCount; colIndex++)
            {
                colNode = tableNode.findOrCreate("column" + (colIndex+1), false);
                if (colNode == null) break;
                
                final int origIndex = colNode.getInt(INDEX_KEY, NO_VALUE);
                if (origIndex != NO_VALUE && origIndex < colCount)
                {
                    col = (TableColumn)cols.get(origIndex);
                    final int width = colNode.getInt(WIDTH_KEY, NO_VALUE);
                    // Widths apply only to resizable columns, matching saveColumnModel, which
                    // stores widths only for those.
                    if (width != NO_VALUE && col.getResizable())
                    {
                        col.setPreferredWidth(width);
                    }
                    tcm.addColumn(col);
                }
            }
            
            table.setColumnModel(tcm);
        }
    }
    
    /**
     * Keeps the existing columns and, for each view position, reapplies the stored model index,
     * with a header from the table model, and the width; unlike restoreColumnModel, a missing
     * column node skips that position instead of stopping.
     */
    public static void restoreColumnWidths(JTable table, Node node)
    {
        Preconditions.checkNotNull(table, "table");
        Node tableNode;
        
        if (node != null && (tableNode = node.findOrCreate(TABLE_KEY, false)) != null)
        {
            TableColumnModel tcm = table.getColumnModel();
            TableModel tm = table.getModel();

            int colCount = tcm.getColumnCount();
            for (int colIndex = 0; colIndex < colCount; colIndex++)
            {
                TableColumn col = tcm.getColumn(colIndex);
                Node colNode = tableNode.findOrCreate("column" + (colIndex+1), false);
                if (colNode == null) continue;
                
                int origIndex = colNode.getInt(INDEX_KEY, NO_VALUE);
                int width = colNode.getInt(WIDTH_KEY, NO_VALUE);
                
                // Remapping the model index changes which data the column shows, so the header is
                // refreshed from the table model to match.
                if (origIndex != NO_VALUE && origIndex != col.getModelIndex())
                {
                    col.setModelIndex(origIndex);
                    col.setHeaderValue(tm.getColumnName(origIndex));
                }
                if (width != NO_VALUE && col.getResizable())
                {
                    col.setPreferredWidth(width);
                }
            }
        }
    }   
    
    /**
     * Writes "column1" to "columnN" under a "table" child in view order, each with its model index
     * and, for resizable columns, its current width; clearing first means a table with fewer
     * columns leaves no stale entries.
     */
    public static void saveColumnModel(JTable table, Node node)
    {
        Preconditions.checkNotNull(table, "table");
        Preconditions.checkNotNull(node, "node");
        Node tableNode = node.findOrCreate(TABLE_KEY, true);
        
        TableColumnModel tcm = table.getColumnModel();
        int colCount = tcm.getColumnCount();
        TableColumn col;
        Node colNode;
        
        // remove old column nodes (all columns are re-added)
        tableNode.clearChildren();
        
        for (int i = 0; i < colCount; i++)
        {
            col = tcm.getColumn(i);
            colNode = tableNode.findOrCreate("column" + (i+1), true);
            colNode.setInt(INDEX_KEY, col.getModelIndex());
            if (col.getResizable())
            {
                // The actual width is stored, and the restores apply it as the preferred width.
                colNode.setInt(WIDTH_KEY, col.getWidth());
            }
        }
    }
    
    /**
     * Applies the stored visibility; a missing key defaults to the current state, and setVisible
     * is called only when the value differs.
     */
    public static void restoreVisibility(Component component, Node node)
    {
        Preconditions.checkNotNull(component, "component");
        if (node != null)
        {
            boolean state = component.isVisible();
            boolean check = node.getBoolean(VISIBLE_KEY, state);
            if (state != check)
            {
                component.setVisible(!state);
            }
        }
    }
    
    public static void saveVisibility(Component component, Node node)
    {
        Preconditions.checkNotNull(component, "component");
        Preconditions.checkNotNull(node, "node");
        node.setBoolean(VISIBLE_KEY, component.isVisible());
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private ComponentState() 
    { }
}
