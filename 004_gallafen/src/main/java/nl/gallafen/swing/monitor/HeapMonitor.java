package nl.gallafen.swing.monitor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.form.ComponentProvider;

/**
 * Progress bar for showing Heap memory. Double click to gc.
 */
public class HeapMonitor implements ComponentProvider {

   /**
    * 1024 * 1024 bytes; all figures are whole megabytes, rounded down.
    */
   private static final int BYTES_PER_MB = 1048576;

   private final JProgressBar progressBar;
   private final Timer refreshTimer;
   private final Runtime runtime = Runtime.getRuntime();


    /**
     * Initial heap monitor with default 1/2 seconds refresh rate
     */
    public HeapMonitor() {
        this(500);
    }


    /**
     * Initialize heap monitor
     *
     * @param refresh refresh rate in milliseconds
     */
    public HeapMonitor(final int refresh) {
        // The initial maximum is replaced with the total heap on the first refresh.
        this.progressBar = new JProgressBar(0, 128);

        this.progressBar.setStringPainted(true);
        this.progressBar.addMouseListener(new GcClickListener(this));
        // A Swing timer, so refresh runs on the event dispatch thread.
        this.refreshTimer = new Timer(refresh, new HeapUpdateListener(this));
        // The timer stops while the bar is not showing and starts again when it shows.
        this.refreshTimer.start();
        this.progressBar.addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                if (this.progressBar.isShowing()) {
                    this.refreshTimer.start();
                } else {
                    this.refreshTimer.stop();
                }
            }
        });

        final Font font = GridBagUtil.smallFontOf(this.progressBar);
        this.progressBar.setFont(font);
        this.progressBar.setForeground(new Color(255, 255, 225));
    }


    /**
     * {@inheritDoc}
     */
    public JComponent getComponent() {
        return this.progressBar;
    }


    /**
     * Collect garbage for clearing memory
     */
    void collectGarbage() {
        this.runtime.gc();
    }


    /**
     * Refresh with current memory usage
     */
    void refresh() {
        final int total = this.getTotalMemory();
        // Used = total - free, for example 256M total with 100M free shows "156M of 256M".
        final int used = total - this.getFreeMemory();
        final int max = this.getMaxMemory();

        final String text = used + "M of " + total + "M";
        final String tip = "Heap size: " + used + "M of total: " + total + "M max:" + max + "M";

        // The bar scale follows the current heap size, not the maximum the heap may grow to.
        this.progressBar.setMaximum(total);
        this.progressBar.setValue(used);
        this.progressBar.setString(text);
        this.progressBar.setToolTipText(tip);
    }


    /**
     * @return free memory
     */
    public int getFreeMemory() {
        return (int) (this.runtime.freeMemory() / BYTES_PER_MB);
    }


    /**
     * @return total heap size used
     */
    public int getTotalMemory() {
        return (int) (this.runtime.totalMemory() / BYTES_PER_MB);
    }


    /**
     * @return maximum heap size available
     */
    public int getMaxMemory() {
        return (int) (this.runtime.maxMemory() / BYTES_PER_MB);
    }

}
