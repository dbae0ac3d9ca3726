/*
 * Shows a signal symbol as a TrackIcon in a centred JLabel, with the state's label as tooltip and,
 * when there is room, as text beneath it. updateFromItem picks the accessory that faces a block's
 * travel direction and passes its kind and derived state to setKindAndState, which updates the
 * icon and the IconUpdater only when something changed. The updater calls run back to refresh the
 * icon, and stopUpdates ends those calls. On each resize, onResize chooses an icon scale between
 * minSpeed and maxSpeed from the label width.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.swing.icon.TrackIcon;
import nl.gallafen.train.swing.widgets.signal.IconUpdater;

public final class SpeedLabel implements Runnable, ComponentProvider
{
    private final IconUpdater updater;
    private final JLabel label;
    private final TrackIcon icon;
    /**
     * Bounds of the icon scale chosen in onResize; when both are equal, as with the single-value
     * constructor, the scale never changes.
     */
    private final double minSpeed, maxSpeed;
    private SignalRules currentState;
    private boolean showText;

    
    public SpeedLabel(float singleSpeed)
    {
	this(singleSpeed, singleSpeed);
    }


    public SpeedLabel(double minSpeed, double maxSpeed)
    {
	this.updater = new IconUpdater(this);
	this.minSpeed = minSpeed;
	this.maxSpeed = maxSpeed;
	this.icon = new TrackIcon(SymbolKind.GENERAL, minSpeed);

        this.label = new JLabel();
	label.setIcon(this.icon);
	label.setIconTextGap(0);
	label.setHorizontalAlignment(SwingConstants.CENTER);
	label.setHorizontalTextPosition(SwingConstants.CENTER);
	label.setVerticalAlignment(SwingConstants.CENTER);
	label.setVerticalTextPosition(SwingConstants.BOTTOM);
	// The minimum size is taken from the icon at its starting scale of minSpeed.
	label.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
	label.addComponentListener(new ResizeListener3(this));
    }


    public void stopUpdates()
    {
        this.updater.stop();
    }


    public JComponent getComponent()
    {
	return this.label;
    }


    public void setFont(Font font)
    {
        this.label.setFont(font);
    }


    public void addMouseListener(MouseListener listener)
    {
        this.label.addMouseListener(listener);
    }


    public void updateFromItem(LayoutBlock item)
    {
	SignalAspect2 signal = SignalAspect2.NONE;
	SpeedControl sample = null;

	// A null item, or a direction that is neither next nor prev, keeps the NONE aspect and no
	// accessory, so the GENERAL kind below is used.
	if (item != null)
	{
	    Direction dir = item.getTargetMode();
	    if (dir.isNext())
	    {
		signal = item.getSignalBack();
		sample = pickAccessory(item.getPrevSide(), signal);
	    }
	    else if (dir.isPrev())
	    {
		signal = item.getSignalFront();
		sample = pickAccessory(item.getNextSide(), signal);
	    }
	}

	SymbolKind newKind;
	SignalRules newState;
	if (sample != null)
	{
	    newKind = sample.getSymbolKind();
	    newState = newKind.aspectFor(signal, sample.getState());
	}
	else
	{
	    newKind = SymbolKind.GENERAL;
	    newState = newKind.aspectFor(signal, newKind.getDefaultState());
	}

	setKindAndState(newKind, newState);
    }


    public void setKindAndState(SymbolKind newKind, SignalRules newState)
    {
	boolean changed = false;
	// Kind and state are compared by reference, and the text and icon are updated only when at
	// least one of them changed.
	if (icon.getTrackType() != newKind)
	{
	    icon.setTrackType(newKind);
	    updater.setSignalType(newKind);
	    changed = true;
	}
	
	if (currentState != newState)
	{
	    currentState = newState;
	    updater.setState(newState);
	    icon.setOption(updater.getOption());
	    changed = true;
	}

	if (changed)
	{
	    updateText(this.currentText());
	}
    }


    /**
     * Picks between the block's two signals: only C gives C, only B gives B, both with a
     * relay-based signal give B, both otherwise give C, and neither gives null. The block must not
     * be null.
     */
    public static SpeedControl pickAccessory(BlockInfo block, SignalAspect2 signal)
    {
	SpeedControl accessory = block.getSignalC();
	SpeedControl accessoryB = block.getSignalB();
	if (accessoryB == null) return accessory;
	if (accessory == null || signal.isRelayBased()) return accessoryB;
	return accessory;
    }


    public void run()
    {
	// callback of the icon updater
	refreshIcon();
    }


    private String currentText()
    {
	return currentState.getLabel();
    }


    private void updateText(String newText)
    {
        // The tooltip always carries the text, even while the visible text is hidden; revalidate
        // lets the layout react to the new text size.
        label.setText((showText) ? newText : "");
        label.setToolTipText(newText);
        label.revalidate();
        refreshIcon();
    }


    private void refreshIcon()
    {
        icon.setOption(updater.getOption());
        label.repaint();
    }


    public void setShowText(boolean st)
    {
        if (showText != st)
	{
	    showText = st;
            updateText(currentText());
	}
    }


    public void onResize()
    {
	int labelWidth = label.getWidth();
	FontMetrics metrics = label.getFontMetrics(label.getFont());
	// Text is shown only when the label is at least 4 pixels wider than six X characters in its
	// current font.
	boolean textFits = labelWidth >= 4 + metrics.stringWidth("XXXXXX");
	
        double newSpeed = minSpeed;
	if (minSpeed < maxSpeed)
	{
	    // The scale grows linearly with half the label width between the icon widths at minSpeed
	    // and maxSpeed. For example, widths 20 and 40 at scales 1 and 2 with a 60-pixel label give
	    // a half width of 30 and a scale of 1 + 1 × 10 / 20 = 1.5. This branch is reached only
	    // with halfWidth above minWidth and below maxWidth, so the divisor is positive.
	    int minWidth = icon.widthFor(minSpeed);
	    double halfWidth = (0.5 * labelWidth);
	    if (halfWidth > minWidth)
	    {
		int maxWidth = icon.widthFor(maxSpeed);
		if (halfWidth >= maxWidth)
		{
		    newSpeed = maxSpeed;
		}
		else
		{
		    newSpeed = minSpeed + (maxSpeed - minSpeed) * (halfWidth - minWidth) / (maxWidth - minWidth);
		}
	    }
	}

	// A resize replaces any value set earlier through setShowText.
	if ((icon.getScale() != newSpeed) || (showText != textFits))
	{
	    icon.setScale(newSpeed);
	    showText = textFits;
            updateText(currentText());
	}
    }
}
