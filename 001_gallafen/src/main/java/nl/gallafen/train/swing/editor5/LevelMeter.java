/*
 * A label with an icon that shows a signal aspect for a train or a turnout, scaled to the space it
 * is given. updateFromTrain and updateFromBlock derive a symbol kind, an aspect and a blink rate
 * from model state and pass them to applyState. applyState pushes only the values that changed to
 * the icon and the AspectAnimator, then refreshes text and tooltip. As the AnimationHost, it
 * registers the animator's tick listeners with the shared PeriodicTicker, and each onTick repaints
 * at the animator's current phase. MeterResizeListener calls onResized, which picks the icon scale
 * and decides whether text fits.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.display.anim.AnimationHost;
import nl.gallafen.train.display.anim.AspectAnimator;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.AspectDefaults;
import nl.gallafen.train.model.AspectOverride;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.BlinkRate;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalState2;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.signal.PeriodicTicker;
import nl.gallafen.train.signal.TickListener;
import nl.gallafen.train.swing.icons.SignalPartIcon;
import nl.gallafen.util.EqualityHelper;

public final class LevelMeter implements Widget, ComponentProvider, AnimationHost {

	private final PeriodicTicker ticker;
	private final AspectAnimator stateTracker;
	private final Supplier<SymbolKind> kindSupplier;

	private final JLabel label;
    private final SignalPartIcon icon;

    /**
     * Scale bounds that onResized interpolates between. When min is not below max, the icon always
     * uses minScale.
     */
    private final double minScale;
    private final double maxScale;

	/**
	 * Compared by reference in applyState, so only a different aspect object counts as a change.
	 */
	private Signal3 currentAspect;

	private boolean showText;

	public LevelMeter(double minScale, double maxScale, PeriodicTicker ticker, Supplier<SymbolKind> kindSupplier) {

		this.ticker = ticker;
		this.stateTracker = new AspectAnimator(this);
		this.kindSupplier = kindSupplier;
		this.minScale = minScale;
		this.maxScale = maxScale;

        // Starts with no aspect and the NONE symbol at minimum scale. The label's minimum size is
        // the icon's size at that scale.
        currentAspect = AspectState.NONE;
        icon = new SignalPartIcon(SymbolKind.NONE, minScale);

		label = new JLabel();
		label.setIcon(icon);
		label.setIconTextGap(0);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);

        label.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));

        label.addComponentListener(new MeterResizeListener(this));
    }

	public void reset() {

		stateTracker.reset();
	}

	@Override
	public JComponent getComponent() {

		return label;
	}

	public void setEnabled(boolean enabled) {

		label.setEnabled(enabled);
	}

	public void setFont(Font font) {

		label.setFont(font);
	}

	public void addMouseListener(MouseListener listener) {

		label.addMouseListener(listener);
	}

	public SymbolKind currentKind() {

        return kindSupplier.get();
    }

	/**
	 * Only the train at the end of the block's train bag in its travel direction gets the block's
	 * aspect (when that side is active) and a signal. Any other train in the block sees stop.
	 * Without a block, a train or a link, the unset and empty defaults fall through to the last
	 * branch.
	 */
	public void updateFromTrain(Block2 lastBlock, Train2 decoder) {

		PackedAspect state = PackedAspect.unset();
		BlockSideInfo side = BlockSideInfo.EMPTY;
        Direction direction = Direction.NONE;
		Locomotive3 signal = null;

		if (lastBlock != null && decoder != null) {

			ActiveTrainSet links = lastBlock.getTrainBag();
            TrainState link = links.findTrain(decoder);
			if (link != null) {

				direction = link.getDirection();
                if (direction.isNext()) {

                    side = lastBlock.getNextSideInfo();
					if (links.getEnd(direction) == link) {
						if (side.isActive())
							state = lastBlock.getAspect();
                        // Runs even when the side is inactive, with the state still unset.
                        signal = selectRelevant(side, state);
					} else
						state = PackedAspect.stop();
				} else if (direction.isPrev()) {

                    side = lastBlock.getPrevSideInfo();
					if (links.getEnd(direction) == link) {
						if (side.isActive())
							state = lastBlock.getAspect();
                        signal = selectRelevant(side, state);
					} else
						state = PackedAspect.stop();
				}
				
			}
		}

        SymbolKind fn;
        Signal3 aspect;
        BlinkRate flicker;

		// Precedence: a sight aspect beats everything, then a relevant signal, then an active side
		// showing the raw block state, then defaults.
		if (state.isSight()) {
            fn = SymbolKind.GENERAL;
            aspect = AspectState.SIGHT;
            flicker = BlinkRate.NONE;
        } else if (signal != null) {

            StateMapping accessory = signal.getStateMapping();
            fn = signal.getSignalContext();

			aspect = state.getSignalAspect(fn, accessory);
			flicker = fn.getBlinking();
		} else if (side.isActive()) {
			
			// Just show the block state when there are no signals
			fn = currentKind();
			aspect = state.getAspect(fn);
            flicker = fn.getBlinking();
		} else {
			
			AspectDefaults def = AspectDefaults.of(currentKind());
			// direction is set only when a train link was found, so lastBlock is non-null here.
			if (direction.isSet()) {
				
				AspectOverride support = AspectOverride.forBlock(lastBlock, direction.getEnd());
				def = support.apply(def);
			}
			
			fn = SymbolKind.NONE;
			// With a block the adjusted block aspect is shown, and with no block the idle aspect.
			aspect = lastBlock != null
                    ? def.getBlockAspect()
                    : def.getIdleAspect(); 
            flicker = BlinkRate.NONE;

		}

        applyState(fn, aspect, flicker);
    }

	/**
	 * Follows the turnout's travel direction. On an active side it reads the reservation for that
	 * end and the side occupant. An active side without an occupant shows the CAR symbol. An
	 * inactive side shows STOP, and a null turnout shows NONE.
	 */
	public void updateFromBlock(Turnout block) {

        PackedAspect state = PackedAspect.unset();
		LaneSideInfo side = LaneSideInfo.DEFAULT;
        Locomotive3 signal = null;

		if (block != null) {
            Direction direction = block.getTravelState().toDirection();
            if (direction.isNext()) {

                side = block.getNextSideInfo();
                if (side.isActive()) {
                    state = block.getReservation(direction.getEnd());
                    signal = side.getOccupant();
                }
            } else if (direction.isPrev()) {

                side = block.getPrevSideInfo();
                if (side.isActive()) {
                    state = block.getReservation(direction.getEnd());
                    signal = side.getOccupant();
                }
            }
        }

        SymbolKind fn;
        Signal3 aspect;
        BlinkRate flicker;

        if (signal != null) {

            StateMapping accessory = signal.getStateMapping();
            fn = signal.getSignalContext();
            aspect = state.getSignalAspect(fn, accessory);
            flicker = fn.getBlinking();
        } else if (side.isActive()) {

            fn = SymbolKind.CAR;
            aspect = state.getAspect(fn);
            flicker = fn.getBlinking();
		} else {
			
			fn = SymbolKind.NONE;
            aspect = block != null
                    ? SignalState2.STOP
                    : SignalState2.NONE;
            flicker = BlinkRate.NONE;

        }

        applyState(fn, aspect, flicker);
    }

	public void applyState(SymbolKind fn, Signal3 aspect, BlinkRate flicker) {

        boolean updateFace = false;

        // The symbol kind is compared by reference and the blink rate by equals. Only a real
        // change relabels and repaints.
        if (icon.getFunctionSet() != fn) {

			icon.setFunctionSet(fn);
			stateTracker.setFunctionSet(fn);
            updateFace = true;
        }

		if (currentAspect != aspect) {

            currentAspect = aspect;
            stateTracker.setAspect(aspect);
			// The phase is read right after the animator gets the new aspect, so the first painted
			// frame matches it.
			icon.setPhase(stateTracker.getPhase());
            updateFace = true;
        }

		if (!icon.getFlicker().equals(flicker)) {

			icon.setFlicker(flicker);
		    updateFace = true;
		}
		
        if (updateFace)
			updateLabel(tooltipText());
    }

	/**
	 * Picks the signal that applies. With no weak signal it returns the strong one, which may be
	 * null. With both, it returns strong unless the state is restricted. Example: strong S, weak W
	 * and a restricted state give W.
	 */
	public static Locomotive3 selectRelevant(BlockSideInfo side, PackedAspect state) {
		
		Locomotive3 strSig = side.getStrongSignal();
		Locomotive3 weakSig = side.getWeakSignal();
		if (weakSig == null)
			return strSig;
		else if (strSig != null && !state.isRestricted())
			return strSig;
		else
            return weakSig;
    }

	@Override
    public void addListener(TickListener listener) {

		ticker.addListener(listener);
	}

	@Override
    public void removeListener(TickListener listener) {

		ticker.removeListener(listener);
	}

	/**
	 * Hands tick work to the Swing event thread, where the label and icon are changed.
	 */
	@Override
    public void invokeLater(Runnable runnable) {

		SwingUtil.runOnEdt(runnable);
	}

	@Override
    public void onTick() {

		refreshView();
	}
	
	private String tooltipText() {
		
		// A NONE aspect gives an empty text and tooltip.
		return currentAspect.isNone()
				? ""
				: currentAspect.getLabel();
    }

	private void updateLabel(String text) {

        // Text is drawn only when showText is set, but the tooltip always carries it. revalidate
        // follows because the text changes the label's preferred size.
        label.setText(showText
                ? text
                : ""); //$NON-NLS-1$
		label.setToolTipText(text);
		label.revalidate();
		refreshView();
	}

	private void refreshView() {
		
		icon.setPhase(stateTracker.getPhase());
		label.repaint();
	}

	public void setShowText(boolean showText) {

		if (this.showText != showText) {

			this.showText = showText;
			updateLabel(tooltipText());
		}
	}

	public void onResized() {

        // Text is shown only if the width fits six "X" characters plus 4 pixels in the label font.
        int width = label.getWidth();

        boolean showText = false;
        if (width >= label.getFontMetrics(label.getFont()).stringWidth("XXXXXX") + 4)
            showText = true;


        double scale = minScale;

		if (minScale < maxScale) {
			
			int minSize = icon.getWidthAt(minScale);

			// The icon may use half the width. Example: scales 1 to 2, minSize 20, maxSize 60 and
			// width 80 give a half of 40, so the scale is 1 + 1 * (40 - 20) / (60 - 20) = 1.5. A
			// width of 120 or more gives 2.
			if (0.5*width > minSize) {

				int maxSize = icon.getFullWidthAt(maxScale);
                if (0.5*width >= maxSize)
                    scale = maxScale;
				else 
                    scale = (minScale
                            + (maxScale-minScale)
                            * (0.5*width-minSize)
                            / (maxSize-minSize));
			}
        }

		// A resize caused by revalidate in updateLabel does no further work when neither the scale
		// nor the text flag changed.
		if (!EqualityHelper.areEqual(icon.getScale(), scale)
                || this.showText != showText) {

			icon.setScale(scale);
			this.showText = showText;
			updateLabel(tooltipText());
		}
    }
}
