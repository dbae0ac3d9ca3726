/*
 * Shows and controls a light on a sized tile. On/off lights toggle on a plain click, and a
 * modified click sets the light's toggled color. Dimmable lights on a tile of at most 21 by 21 use
 * press and hold: a press schedules a ramp step, and a release either ends the ramp or toggles.
 * Larger tiles act as one vertical slider per channel, where the pointer's column picks the
 * channel and its height picks the level. The ramp state in pendingTask and rampDirection is
 * shared by the handler, the scheduled steps and onStateChange.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.Future;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.LightItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.view.ViewController;

/**
 * AccessoryTile for a switchable or dimmable light.
 */
public final class LightSignal extends AccessoryTile implements SizedElement {

    /**
     * Follows the attached light's lamp type, and stays when the light is removed because a null
     * light leaves it unchanged.
     */
    private LightType model;
    /**
     * The scheduled ramp step, or null when no step is pending. At most one step is pending,
     * because scheduling happens only while this is null or after it is cancelled.
     */
    private Future pendingTask;
    /**
     * 0 means no ramp direction has been chosen yet, 1 ramps up and -1 ramps down. A release puts
     * it back to 0.
     */
    private int rampDirection;
    /** Last channel the user dragged over. */
    private int lastStep = -1;
    /** Last level the user set. */
    private int lastLevel = -1;

    public LightSignal(LightType type) {
        super(Direction.NONE);
        this.model = type;
    }

    protected LightSignal(LightSignal that) {
        super(that);
        this.model = that.model;
    }

    public LightSignal copy() {
        return new LightSignal(this);
    }

    public LightItem createDrawable(ViewController controller) {
        LightItem drawable = new LightItem(
                getTileX(), getTileY(),
                getTileWidth(),
                getTileHeight(),
                getLightType());
        drawable.setLight(getLight());
        return drawable;
    }

    @Override
    protected void onPartAdded(TrackElement part) {
        final LightAccessory light = getLight();
        if (light == part) {
            model = light.getLamp();
            notifyAttached();
        }
    }

    @Override
    protected boolean acceptsEvent(ConfigField customizable) {
        return customizable == ConfigField.LIGHT_COLOR;
    }

    public LightType getLightType() {
        return model;
    }

    public LightAccessory getLight() {
        return (LightAccessory)getElement();
    }

    public void setLight(LightAccessory signal) {
        if (signal != null) {
            model = signal.getLamp();
        }
        setPart(signal);
    }

    @Override
    public Class getComponentClass(Point2 point) {
        return LightAccessory.class;
    }

    @Override
    public void setComponent(Point2 point, ResourceItem component) {
        if (component instanceof LightAccessory) {
            setLight((LightAccessory)component);
        }
    }

    @Override
    public void draw(Painter g2) {
        final LightAccessory signal = getLight();
        final Indication indication;
        final Trigger localLight;
        final LightType model;
        final LightColor color;

        // Live drawing takes the lamp type and top color from the light itself. Otherwise the
        // stored model and DEFAULT color are used, with the light's status when present and YELLOW
        // without a light.
        if (signal != null && g2.getMode().isLive()) {
            localLight = signal.getStatus();
            model = signal.getLamp();

            if (g2.getMode().isLive()) {
                color = signal.getTopLight();

                if (signal.getReservation().isReserved()) {
                    indication = Indication.RESERVED;
                } else {
                    indication = null;
                }
            } else {
                indication = null;
                color = LightColor.DEFAULT;
            }
        }
        else {
            localLight = signal != null ?
                    signal.getStatus() :
                    Trigger.YELLOW;
            model = this.model;
            indication = null;
            color = LightColor.DEFAULT;
        }

        g2.paintLamp(getElement(), model, localLight, color);
        if (indication != null) {
            g2.drawIndication(indication);
        }
    }

    @Override
    protected void onStateChange(TrackElement part) {
        super.onStateChange(part);

        // Each change of the light while a ramp direction is set schedules the next step 100 ms
        // later, unless a step is already pending.
        if (rampDirection != 0 && pendingTask == null) {
            pendingTask = postDelayed(this::stepRamp, 100);
        }
    }

    /**
     * The first step chooses the direction from the current level. Each step is an eighth of the
     * level, at least 4, clamped to the range 0 to maxLevel. For example, with maxLevel 255 and
     * level 40: 40 < 64, so it ramps up with step max(4, 5) = 5, giving 45. At a bound the new
     * level equals the old one, so no switch is sent. On/off lamps never step.
     */
    private void stepRamp() {
        final LightAccessory signal = getLight();
        if (signal != null) {
            final LightType type = signal.getLamp();

            if (!type.isOnOff()) {
                final int level = type.getLevel(signal.getTopLight());
                final int maxLevel = type.getMaxLevel();

                if (rampDirection == 0) {

                    // Ramp up when below a quarter of the maximum level, otherwise ramp down.
                    rampDirection = level < (maxLevel + 1) >> 2 ? 1 : -1;
                }

                final int step = Math.max(4, level >> 3);
                final int newLevel;
                if (rampDirection < 0) {
                    newLevel = Math.max(0, level - step);
                } else {
                    newLevel = Math.min(maxLevel, level + step);
                }
                if (newLevel != level) {
                    signal.switchTo(type.toColor(newLevel));
                }
            }
        }

        // Cleared even when nothing changed, so a later state change or press can schedule a new
        // step.
        pendingTask = null;
    }

    @Override
    public boolean handleEvent(PointerEvent event)  {
        final LightAccessory signal = getLight();
        if (signal != null) {
            // Modified events other than clicks fall through and return false.
            if (event.isModified()) {
                if (event.isClick()) {
                    signal.setColor(signal.getToggledColor());
                    return true;
                }
            } else {
                final LightType type = signal.getLamp();

                if (type.isOnOff()) {
                    if (event.isClick()) {
                        signal.switchTo(signal.getTopLight().isOn() ?
                                LightColor.OFF :
                                LightColor.ON);
                        return true;
                    }
                } else {

                    final int controlWidth  = getWidth();
                    final int controlHeight = getHeight();

                    if (controlWidth <= 21 &&
                        controlHeight <= 21) {

                        // Pressing starts ramping the level after a delay.
                        if (event.isPressed()) {
                            scheduleRamp(500);
                            return true;
                        }

                        // Releasing stops the ramp; a release without ramping toggles the light.
                        if (event.isReleased()) {
                            cancelRamp();
                            // A release after the first ramp step finds a nonzero direction and
                            // only ends the ramp. A release before that step toggles the light on
                            // or off instead.
                            if (rampDirection != 0) {
                                rampDirection = 0;
                            }
                            else {
                                signal.switchTo(signal.getTopLight().isOn() ?
                                        LightColor.OFF :
                                        LightColor.ON);
                            }
                            return true;
                        }
                    } else {

                        final Point2 p = event.getStart();
                        // Height of the pointer above the tile's bottom edge. For example, with
                        // getTop 0 and height 40, a pointer at y 10 gives 30.
                        final double deltaY = controlHeight - p.y + getTop();

                        // Any event that is neither a press nor a drag ends the gesture, so the
                        // next press rereads the channel's level from the light.
                        if (!event.isPressed() && !event.isDragging()) {
                            // Reset
                            lastStep = -1;
                            lastLevel = -1;
                        } else {
                            final LightColor color = signal.getTopLight();

                            final int levels = type.getChannelCount();

                            // Each channel gets a column controlWidth / levels wide. For example,
                            // width 60 with 3 channels gives 20-pixel columns, so x = 45 from the
                            // left edge selects channel 2.
                            final int thicknessX = controlWidth / levels;
                            final int blockX = (int) p.x - getLeft();
                            final int step = blockX / thicknessX;

                            final boolean isEnabled = event.isPressed();

                            // A press may start on any channel, but a drag acts only while it
                            // stays on the channel last set. A column past the last channel is
                            // ignored.
                            if (step < levels && (isEnabled || lastStep == step)) {
                                final int top = type.getMaxLevel();
                                final int level;

                                // The first event of a gesture reads the channel's current level,
                                // and later events compare with the last level set. An unchanged
                                // level returns false and sends nothing.
                                if (lastLevel < 0) {
                                    level = type.getChannelLevel(step, color);
                                } else {
                                    level = lastLevel;
                                }

                                final int newLevel;

                                // The bottom and top pixel rows select the minimum and maximum level.
                                if (deltaY <= 1) {
                                    newLevel = 0;
                                } else if (deltaY >= controlHeight - 1) {
                                    newLevel = top;
                                } else {
                                    // Rows in between scale linearly over controlHeight - 2. For
                                    // example, with height 40, top 255 and deltaY 20, this gives
                                    // 255 * 19 / 38 = 127 after truncation.
                                    newLevel = (int) (top * (deltaY - 1) / (controlHeight - 2));
                                }
                                // Set or leave unchanged.
                                if (newLevel == level) {
                                    return false;
                                }
                                signal.setColor(type.withChannelLevel(color, step, newLevel));

                                lastStep = step;
                                lastLevel = newLevel;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The light is always written. A tile larger than 21 in either dimension also gets '=' and the
     * level of the channel under the point, using the same column split as handleEvent.
     */
    @Override
    public boolean appendStatus(ItemWriter status, Point2 point) {
        final LightAccessory type = (LightAccessory)getElement();
        if (type == null) {
            return false;
        }

        status.writeObject(type);

        final int controlWidth  = getWidth();
        final int controlHeight = getHeight();

        if (controlWidth > 21 ||
            controlHeight > 21) {

            final LightType lamp = type.getLamp();
            final LightColor color = type.getTopLight();

            final int stepWidth  = controlWidth / lamp.getChannelCount();
            final int thicknessX = (int)point.x - getLeft();
            final int blockX     = thicknessX / stepWidth;

            final int levels = lamp.getChannelLevel(blockX, color);
            status.writeChar('=');
            status.writeInt(levels);
        }
        return true;
    }

    /**
     * Any pending step is cancelled, and the direction is reset, before a fresh first step is
     * posted 500 ms later.
     */
    private void scheduleRamp(int delayMillis) {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }

        // The ramp direction is chosen again on the first step.
        rampDirection = 0;

        pendingTask = postDelayed(this::stepRamp, 500);
    }

    /**
     * cancel(true) may interrupt a step that is already running. Nulling pendingTask lets
     * onStateChange and later presses schedule again.
     */
    private void cancelRamp() {
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    public Item createDrawable2(ViewController controller) {
        return createDrawable(controller);
    }

    public LayoutElement copyItem() {
        return copy();
    }
}
