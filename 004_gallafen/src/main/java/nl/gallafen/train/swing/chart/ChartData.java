package nl.gallafen.train.swing.chart;

import nl.gallafen.train.swing.dispatch.ItemListener2;

/**
 * Values of one or more series over the same item indices, as a line chart plots them. Listeners
 * are told when values change.
 */
public interface ChartData {

    int getItemCount();

    int getSeriesCount();

    /**
     * May return null, or a NaN value, for an item without a value in that series.
     */
    Number getValue(int item, int series);

    void addListener(ItemListener2 listener);

    void removeListener(ItemListener2 listener);
}
