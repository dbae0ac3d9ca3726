/*
 * Draws feedback-module state as a zoomable grid and keeps it in step with a FeedbackManager. The
 * constructor attaches listeners to the manager, its signal listener source, each page's
 * SensorSlots and the formatter's quantity formatter, then sizes the content from the page count;
 * dispose detaches them again. The slot and module listeners call back into repaintSlot and
 * setModuleCount, while paintContent maps row r to page r+1 and each column to one address.
 * addressAt inverts that mapping, editAddress feeds insertSpace and removeSpace, and loadState and
 * saveState keep the two display flags.
 */
package nl.gallafen.train.swing;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.zoom.ZoomView;
import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.events.SectionListener;
import nl.gallafen.train.events.TrainChangeListener;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorChain;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.settings.AddressGroupSelector;
import nl.gallafen.train.swing.settings.FormattedSpinnerSetting;

/**
 * Displays the state of a series of feedback modules as
 * a grid: one row per module slot, 16 addresses per row.
 */
public class ModuleMonitorPanel extends ZoomView implements Configurable {
    private static final long serialVersionUID = -591601880361140481L;
    private static final String CONNECTED_SHOW_KEY = "connected.show";
    private static final String ADDRESS_RELATIVE_KEY = "address.relative";

    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color RED = Color.RED;
    public static final Color ORANGE = Color.ORANGE;
    public static final Color GREY = new Color(192, 192, 192);
    public static final Color BLUE = new Color(74, 144, 225);
    public static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 9);
    
    /**
     * Geometry in pixels before zoom: a column is lampWidth plus padding on both sides, 25 wide. A
     * row is lamp, padding and one text line, e.g. 5 + 10 + 11 = 26 for an 11-pixel line height,
     * giving a row pitch of 31 with the margin.
     */
    private final int padding = 5;
    private final int lampWidth = 15;
    private final int lampHeight = 5;
    private final int lineHeight;
    private final int margin;
    private final int columnWidth;
    private final int rowHeight;
    private final int columnCount = 16;
    
    private int moduleCount = 0;
    private boolean connectedShown = true;
    private boolean addressRelative = true;
    
    private final FeedbackManager module;
    private final SectionListener sectionListener;
    /**
     * Shared with ModuleSetListener, which attaches it to pages that start later and detaches it
     * from pages that stop.
     */
    private final TrainChangeListener moduleListener;
    private final RouteEventListener routeListener;
    private final ChangeListener changeListener;
    private final ItemFormatter settings;
    private final FeedbackMonitorMenu moduleGrid;



    /**
     * Constructs a new view with a zoom factor of 1.25.
     */
    public ModuleMonitorPanel(FeedbackManager module, ItemFormatter labels) {
        this(module, labels, 1.25);
    }

    public ModuleMonitorPanel(FeedbackManager module, ItemFormatter model, double zoom) {
        super(zoom);
        this.settings = model;
        ModuleListener moduleListener = new ModuleListener(this);
        this.module = module;
        this.sectionListener = new ModuleSetListener(this, moduleListener);
        this.moduleListener = moduleListener;
        this.routeListener = new ModeChangeListener(this, module);
        this.changeListener = new ChangeRefresher(this);
        this.lineHeight = getFontMetrics(DEFAULT_FONT).getHeight();
        this.columnWidth = lampWidth + 2 * padding;
        this.rowHeight = lampHeight + 2 * padding + lineHeight;
        this.margin = padding;
        
        
        this.moduleGrid = new FeedbackMonitorMenu(this, this);
        setOpaque(true);
        setBackground(BLACK);
        setMenu(moduleGrid);
        setToolTipText(Messages.get("feedback.monitor"));
        // registerListeners sets moduleCount from the page list, and the geometry fields are set
        // above, so both must come before setContentSize; otherwise the content would be sized for
        // zero rows.
        registerListeners();
        // Width is 2*5 + 25*16 = 410; height is the margin plus one row pitch per module, e.g. 5 +
        // 31*2 = 67 for two rows.
        setContentSize(2 * margin + columnWidth * columnCount, margin + (rowHeight + margin) * moduleCount);
        updateConnected();
    }
    
    


    /**
     * Re-reads the grouping flag into the menu, then repaints only when labels are
     * address-relative, because only then does paintContent format them with the settings' Scale.
     */
    void refreshState() {
        updateConnected();
        if (isAddressRelative()) {
            repaint();
        }
    }
    
    private int selectedAddressCount() {
        return settings.getValue().getRatio();
    }
    
    private void updateConnected() {
        boolean connected = settings.getValue().isGrouped();
        moduleGrid.setAddressModeEnabled(connected);
    }
    
    
    /**
     * Pushes module.getSlot() into the formatter on every call; paintContent goes through here, so
     * each address-relative repaint refreshes it.
     */
    public ItemFormatter getSettings() {
        settings.updateRoute(module.getSlot());
        return settings;
    }
    
    
    public FeedbackMonitorMenu getModuleGrid() {
        return moduleGrid;
    }


    @Override
    public void dispose() {
        unregisterListeners();
    }


    /**
     * Calls module.setModuleCount(1) before reading the pages; the row count becomes the size of
     * whatever page list the manager then returns.
     */
    private void registerListeners() {
        module.getSignalListenerSource().addListener(routeListener);
        module.addListener(sectionListener);
        module.setModuleCount(1);
        List list = module.getAllPages();
        for (SensorSlots slots : (List<SensorSlots>) list) {
            slots.addListener(moduleListener);
        }
        moduleCount = list.size();
        settings.getQuantityFormatter().addChangeListener(changeListener);
    }


    /**
     * Pages are re-read from the manager; ModuleSetListener attaches moduleListener to pages that
     * start and detaches it from pages that stop, so the current list is the set to clean up.
     */
    private void unregisterListeners() {
        for (SensorSlots slots : (List<SensorSlots>) module.getAllPages()) {
            slots.removeListener(moduleListener);
        }
        module.removeListener(sectionListener);
        module.getSignalListenerSource().removeListener(routeListener);
        settings.getQuantityFormatter().removeChangeListener(changeListener);
    }
    
    
    /**
     * Returns the number of module rows shown.
     */
    public int getModuleCount() {
        return moduleCount;
    }
    
    
    /**
     * Does nothing when the count is unchanged; otherwise it forwards the count to the manager and
     * resizes the content, e.g. 3 rows at pitch 31 give a height of 5 + 93 = 98.
     */
    public void setModuleCount(int count) {
        if (moduleCount != count) {
            moduleCount = count;
            module.setModuleCount(count);
            updateContentSize(
                    2 * margin + columnWidth * columnCount, 
                    margin + (rowHeight + margin) * moduleCount);
        }
    }
    
    
    protected void addModule() {
        setModuleCount(moduleCount + 1);
    }
    
    
    /**
     * Keeps at least one row: with one row shown, nothing happens.
     */
    protected void removeLastModule() {
        if (moduleCount > 1) {
            setModuleCount(moduleCount - 1);
        }
    }

            
    protected void insertAddress() {
        AddressEdit edit = editAddress("feedback.monitor.module.edit.insert");
        if (edit != null) {
            module.insertSpace(edit.getStart(), edit.getCount());
        }
    }
    
    
    protected void removeAddress() {
        AddressEdit edit = editAddress("feedback.monitor.module.edit.remove");
        if (edit != null) {
            module.removeSpace(edit.getStart(), edit.getCount());
        }
    }


    /**
     * Shows a modal form with a start address (1 up to Integer.MAX_VALUE, step 1) and a count
     * chosen from 8 to 128, and returns them only when the dialog is confirmed; otherwise it
     * returns null and the callers change nothing.
     */
    private AddressEdit editAddress(String key) {
        String title = Messages.get(key);
        FormattedSpinnerSetting startSetting = new FormattedSpinnerSetting("feedback.monitor.module.edit.address.start", 1, Integer.MAX_VALUE, 1, settings.getQuantityFormatter());
        AddressGroupSelector countSelector = new AddressGroupSelector("feedback.monitor.module.edit.address.count", 8, 16, 32, 64, 128);
        // A group size of 0 from the settings falls back to 16, one full row.
        int defaultCount = selectedAddressCount();
        if (defaultCount == 0) {
            defaultCount = 16;
        }
        countSelector.setGroupValue(defaultCount);
        // Build a form dialog to query the configuration
        FormLayout layout = new FormLayout("right:default, 4dlu, default:grow", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        
        builder.append(startSetting.getLabel());
        builder.append(startSetting.getComponent());
        
        builder.append(countSelector.getLabel());
        builder.append(countSelector.getComponent());
        
        OkCancelDialog dialog = OkCancelDialog.show(ModuleMonitorPanel.this, title, builder.getPanel(), true);
        dialog.setLocationRelativeTo(ModuleMonitorPanel.this);
        if (dialog.showModal()) {
            return new AddressEdit(startSetting.getValue(), countSelector.getGroupValue());
        } else {
            return null;
        }
    }





    // ***** ZoomView implementation
    
    
    /**
     * @see nl.gallafen.swing.zoom.ZoomView#getCellWidth()
     */
    @Override
    protected int getCellWidth() {
        return columnWidth;
    }
    
    
    /**
     * @see nl.gallafen.swing.zoom.ZoomView#getCellHeight()
     */
    @Override
    protected int getCellHeight() {
        // Cell height is the full row pitch, margin included, matching the cy step used in
        // paintContent and addressAt.
        return margin + rowHeight;
    }
    
    
    /**
     * @see nl.gallafen.swing.zoom.ZoomView#getMinWidth()
     */
    @Override
    protected int getMinWidth() {
        // Four columns: 4 * 25 = 100 pixels.
        return 4 * getCellWidth();
    }
    

    /**
     * @see nl.gallafen.swing.zoom.ZoomView#getMinHeight()
     */
    @Override
    protected int getMinHeight() {
        // Two row pitches, e.g. 2 * 31 = 62 pixels with an 11-pixel line height.
        return 2 * getCellHeight();
    }
    
    
    /**
     * Fills in the visualization for all modules.
     * 
     * @see nl.gallafen.swing.zoom.ZoomView#paintContent(Graphics2D, Rectangle)
     */
    @Override
    protected void paintContent(Graphics2D g, Rectangle clip) {
        FontMetrics metrics = g.getFontMetrics(DEFAULT_FONT);
        int baseline = metrics.getAscent();
        boolean connectedShown = isConnectedShown();
        // With relative addressing off, Scale.NONE formats the labels and the settings are not
        // consulted.
        Scale scale = isAddressRelative() ? getSettings().getValue() : Scale.NONE;
        
        g.setFont(ModuleMonitorPanel.DEFAULT_FONT);
        g.setColor(BLACK);
        g.fillRect(clip.x, clip.y, clip.width, clip.height + 1);
        int cy = rowHeight + margin;
        // Visible rows come from the clip: with pitch 31, clip.y 0 gives (0 - 4) / 31 = 0 and
        // clip.y 40 gives 36 / 31 = 1. Java division truncates toward zero, so small negatives
        // near the top still give row 0.
        int firstRow = (clip.y - margin + 1) / cy;
        int lastRow = (clip.y - margin + 1 + clip.height + 1) / cy;
        // With moduleCount 0, lastRow becomes -1 and no rows are drawn.
        if (lastRow >= moduleCount) {
            lastRow = moduleCount - 1;
        }
        for (int row = firstRow; row <= lastRow; row++) {
            int slotNumber = 1 + row;
            SensorSlots slots = (SensorSlots) module.getModule(slotNumber);
            for (int column = 0; column < columnCount; column++) {
                // the offset position of the contact chamber to be drawn.
                int px = margin + columnWidth * column;
                // Lamp origin is the cell origin plus padding, e.g. column 3, row 1 gives ex = 5 +
                // 75 + 5 = 85 and ey = 5 + 31 + 5 = 41.
                int py = margin + cy * row;
                int ex = px + padding;
                int ey = py + padding;
                boolean contactSet;
                SensorChain contact;
                // A chamber that is not part of a slot has no contact
                // and is always drawn as unlocked, unset.
                if (slots == null || column >= slots.getSize()) {
                    contactSet = false;
                    contact = null;
                } else {
                    contactSet = slots.isSlotUsed(column);
                    contact = slots.getChain(column);
                }
                if (contact != null) {
                    Sensor sensor = contact.getSensor();
                    boolean contactLocked = sensor.setLocked(contactSet);
                    setStateColor(g, contactLocked);
                    g.fillRoundRect(ex, ey, lampWidth, lampHeight, 4, 4);
                    
                    // outline color for chained or out-of-sync contacts
                    Color statusColor = colorFor(contact);
                    if (statusColor != null) {
                        g.setColor(statusColor);
                    } else if (contactLocked != contactSet) {
                        setStateColor(g, contactSet);
                    }
                    
                } else { 
                    // no contact can be described as set or unset
                    // but not locked.
                    setStateColor(g, contactSet);
                    // Without a contact, the lamp is filled only when connected addresses are
                    // hidden; when they are shown, only its outline is drawn.
                    if (! connectedShown) {
                        g.fillRoundRect(ex, ey, lampWidth, lampHeight, 4, 4);
                    }
                }
                g.drawRoundRect(ex, ey, lampWidth, lampHeight, 4, 4);
                
                // The address is 1-based: row 2, column 3 gives 2*16 + 3 + 1 = 36, which is passed
                // through the scale before drawing.
                String label = scale.format(row * columnCount + column + 1);
                int bw = metrics.stringWidth(label);
                // The text top sits two lamp heights below the lamp top, one lamp height under its
                // bottom, and the label is centred in the 25-pixel column.
                int textY = ey + (lampHeight + lampHeight);
                g.setColor(ModuleMonitorPanel.WHITE);
                g.drawString(label, px + (columnWidth - bw) / 2, textY + baseline);
            }
        }
    }




    /**
     * Returns null for a contact with no successor. Otherwise it counts enabled sensors over the
     * whole chain, e.g. three sensors with two enabled give 2 and RED, while one or none give
     * ORANGE.
     */
    private Color colorFor(SensorChain contact) {
        SensorChain next = (SensorChain) contact.getNext();
        if (next == null) {
            return null;
        }
        // red when more than one sensor in the chain is enabled
        int enableCount = contact.getSensor().isEnabled() ? 1 : 0;
        do {
            if (next.getSensor().isEnabled()) {
                enableCount += 1;
            }
            next = (SensorChain) next.getNext();
        } while (next != null);
        return (enableCount > 1 ? RED : ORANGE);
    }


    private void setStateColor(Graphics2D g, boolean contactSet) {
        g.setColor(contactSet ? BLUE : GREY);
    }

    
    
    FeedbackManager getModuleSet() {
        return module;
    }

    /**
     * Resizes the enclosing window to the preferred size of this panel.
     */
    void fitWindow() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.pack();
        }
    }
    
    
    
    /**
     * Inverse of the paint mapping: with pitch 31, point (60, 40) gives column 55 / 25 = 2, row 35
     * / 31 = 1, and address 1*16 + 2 + 1 = 19. Points in the top or left margin still map to row
     * or column 0 because division truncates toward zero.
     */
    int addressAt(int x, int y) {
        int cy = rowHeight + margin;
        x -= margin;
        y -= margin;
        int column = x / columnWidth;
        int row = y / cy;
        return row * columnCount + column + 1;
    }
    
    
    public boolean isAddressRelative() {
        return addressRelative;
    }

    public void setAddressRelative(boolean addressRelative) {
        if (this.addressRelative != addressRelative) {
            this.addressRelative = addressRelative;
            repaint();
        }
    }

    public boolean isConnectedShown() {
        return connectedShown;
    }

    public void setConnectedShown(boolean connectedShown) {
        if (this.connectedShown != connectedShown) {
            this.connectedShown = connectedShown;
            repaint();
        }
    }




    /**
     * Repaints a single slot; row in the interface grid.
     * A negative address repaints the whole row.
     */
    void repaintSlot(SensorSlots slots, int address) {
        // drawn slots are row major in the drawing
        // but a rectangle to be cleared can be 
        // any rectangle of address ranges  
        int slotNumber = module.pageOf(slots.getStart());
        // Pages are 1-based, so the row is the page that holds the slots' start, minus one; y is
        // that row's top.
        int row = slotNumber - 1;
        int y = margin + (rowHeight + margin) * row;
        if (address < 0) {
            repaintArea(0.0, y, getContentWidth(), rowHeight);
        } else {
            // Otherwise only one cell is repainted, with address used as the column index within
            // the row, e.g. 3 gives x = 5 + 75 = 80.
            repaintArea(margin + address * columnWidth, y, columnWidth, rowHeight);
        }
    }
    
    
    /**
     * Restores the display flags of the view.
     */
    @Override
    public void loadState(ConfigElement element) {
        // A null element leaves the view as it is; each flag is read with its current value passed
        // as the default.
        if (element != null) {
            super.loadState(element);
            setConnectedShown(element.getBoolean(CONNECTED_SHOW_KEY, isConnectedShown()));
            setAddressRelative(element.getBoolean(ADDRESS_RELATIVE_KEY, isAddressRelative()));
        }
    }



    /**
     * Stores the display flags of the view.
     */
    @Override
    public void saveState(ConfigElement element) {
        super.saveState(element);
        element.setBoolean(CONNECTED_SHOW_KEY, isConnectedShown());
        element.setBoolean(ADDRESS_RELATIVE_KEY, isAddressRelative());
    }


    @Override
    public PopupMenuHandler getPopupHandler() {
        return getModuleGrid();
    }

}
