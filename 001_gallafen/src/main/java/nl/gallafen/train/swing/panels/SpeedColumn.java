/*
 * Right-aligned 75-pixel column that shows a locomotive's desired speed, with its actual speed in
 * the tooltip after the translated speed.actual text.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.util.Messages;

public final class SpeedColumn extends SpeedBase<Locomotive2> implements Rendered {
    private final NumberEnumFormatter speedFormat;
    private final String actualLabel;

    public SpeedColumn(final NumberEnumFormatter speedFormat, final boolean visible) {
        super("speed.desired", SwingConstants.RIGHT, visible);
        this.speedFormat = speedFormat;
        // The trailing space separates the label from the formatted speed.
        actualLabel = Messages.getString("speed.actual") + ' ';
    }

    @Override
    protected void update(final Locomotive2 item) {
        final float desiredSpeed = item.getSpeedSetting();
        final float actualSpeed = item.getSpeed();
        setTextAndTip(speedFormat.format(desiredSpeed, true), actualLabel + speedFormat.format(actualSpeed, true));
        // Gray only when neither speed is above zero; e.g. desired 0 with actual 12 stays
        // uncoloured, because the actual speed is above zero.
        setColor(desiredSpeed > 0 || actualSpeed > 0 ? null : grayColor);
    }

    @Override
    public int getWidth() {
        return 75;
    }
}
