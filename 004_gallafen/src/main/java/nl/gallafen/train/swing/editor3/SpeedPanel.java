/*
 * Abstract Swing panel for driving one model's speed: a control tab with a speedometer gauge, step
 * slider and function buttons, plus an options tab and a comment tab, and an image frame that gets
 * an etched border while the control panel holds focus. loadModel pushes a model into the widgets,
 * slider moves flow back through applySliderToModel, and refreshFromModel and syncFromModel pull
 * later model changes in, with pendingTarget holding a requested step until the model reports it.
 * Subclasses supply the step and speed conversions. After construction, buildUi lays out and wires
 * the widgets and bindActions installs the keys.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.LabeledPanel;
import nl.gallafen.swing.combo.SelectBox;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.form.IconLabel;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.events.SpeedTracker;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.swing.SpeedometerPanel;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.dnd.DragDropHandler;
import nl.gallafen.train.swing.dnd.ItemDragSource2;

/**
 *
 * Panel with the speed controls for a vehicle.
 *
 *
 */
public abstract class SpeedPanel<T> extends PanelBase implements FocusListener, PanelView
{
    /**
     * Shared padding of 0 top, 4 left, 2 bottom and 4 right, used for the comment value panel and
     * both form builders.
     */
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 4, 2, 4);

    private final Border focusBorder;

    private final IconLabel frame;
    private final SpeedometerPanel gauge;

    private final JLabel speedLabel = new JLabel();
    private final JSlider speedSlider = new JSlider();

    /**
     * Button panel under the slider; it is a FocusRelay, so its updates return focus to the
     * control panel, and it receives each model in loadModel.
     */
    private final FunctionButtonPanel activator;

    private final JPanel optionsPanel = new JPanel();
    private final JButton resetButton = new JButton();

    private final JPanel controlPanel = new JPanel();

    private final Border blurBorder;

    private final LabeledPanel commentBox = new LabeledPanel();

    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

    /**
     * One FocusClickListener shared by the frame, gauge, label, slider, options panel and control
     * panel, so a click on any of them moves focus to the control panel when its tab is showing;
     * protected so subclasses can add it to their own widgets.
     */
    protected final MouseListener mouseHandler;

    /**
     * Step requested through the slider that the model has not yet reported as its target, or -1
     * for none; while set, refreshFromModel does not move the slider to any other target.
     */
    private int pendingTarget = -1;

    public SpeedPanel(TrainController controller)
    {
        super(controller);

        this.gauge = new SpeedometerPanel(controller.getMeasureModel());

        this.activator = new FocusRelay(this);

        Border etchedBorder = BorderFactory.createEtchedBorder();
        // The blur border is an empty border with the etched border's insets, so swapping the two
        // on focus changes only the look of the frame, never its size or the layout.
        Insets insets = etchedBorder.getBorderInsets(getComponent());

        this.focusBorder = etchedBorder;
        this.blurBorder = new EmptyBorder(insets);

        // Until a model is loaded the frame shows the default image, inset by the same border
        // space.
        this.frame = new IconLabel((Icon)ImageFile.DEFAULT_IMAGE, insets);
        this.frame.setBorder(blurBorder);

        this.mouseHandler = new FocusClickListener(this);

        this.commentBox.getValuePanel().setBorder(EMPTY_BORDER);
        // The comment box stays disabled until loadModel receives a model, and edits then flow to
        // that model through CommentChangeListener.
        this.commentBox.setEnabledAll(false);
        this.commentBox.setChangeListener(new CommentChangeListener(this));
    }

    public final JPanel getControlPanel()
    {
        return this.controlPanel;
    }

    public final JComponent getFrameComponent()
    {
        return this.frame.getComponent();
    }

    public final JComponent getGauge()
    {
        return this.gauge;
    }

    protected abstract float getDefaultMax();

    /**
     * The two conversions are expected to round-trip: applySliderToModel converts a step to a
     * speed and back and treats any mismatch with the model's target step as a pending request.
     */
    protected abstract float stepToSpeed(TurntableModel model, int step);

    protected abstract int speedToStep(TurntableModel model, float speed);

    protected abstract void updateSpeedLimit(TurntableModel model);

    protected abstract String tooltipFor(TurntableModel value);

    protected abstract void applyModel(TurntableModel model);

    protected abstract SelectBox getSpeedBox();

    protected Font getLabelFont()
    {
        return GridBagUtil.smallFontOf(this.frame.getComponent());
    }

    /**
     * Builds and wires every widget; it must be called once after construction, because the
     * constructor only creates them, and the key bindings come separately from bindActions.
     */
    protected void buildUi(Font labelFont)
    {
        // The same size serves as minimum, preferred and maximum so the gauge stays fixed, 130 by
        // 130 unless a subclass overrides getPreferredSize.
        Dimension size = getPreferredSize();

        this.frame.addMouseListener(new DoubleClickListener2(this));
        this.frame.addMouseListener(this.mouseHandler);

        this.gauge.setMinimumSize(size);
        this.gauge.setPreferredSize(size);
        this.gauge.setMaximumSize(size);
        this.gauge.addMouseListener(this.mouseHandler);

        this.speedLabel.setFont(labelFont);
        Localizer.applyTo(this.speedLabel, "speed.step.short");
        this.speedLabel.addMouseListener(this.mouseHandler);

        this.speedLabel.setLabelFor(this.speedSlider);
        // The 0 to 28 range holds only until loadModel sets the maximum from the model's getDelay.
        this.speedSlider.setMinimum(0);
        this.speedSlider.setMaximum(28);
        this.speedSlider.setValue(0);

        this.speedSlider.setMajorTickSpacing(5);
        this.speedSlider.setMinorTickSpacing(1);
        this.speedSlider.setPaintLabels(true);
        this.speedSlider.setPaintTicks(true);
        this.speedSlider.setFont(labelFont);
        // Keeping focus off the slider leaves the arrow keys to the control panel's bindings from
        // bindActions instead of the slider's own key handling.
        this.speedSlider.setFocusable(false);
        this.speedSlider.addMouseListener(this.mouseHandler);
        this.speedSlider.addChangeListener(new SpeedChangeListener(this));

        MouseListener pressed = new SpeedPanelClickListener(this, this.speedLabel);
        this.gauge.addMouseListener(pressed);
        this.speedLabel.addMouseListener(pressed);
        this.speedSlider.addMouseListener(pressed);

        // Starts in the same empty display that loadModel(null) produces: a negative speed makes
        // applySpeeds show -1 for both values.
        this.applySpeeds(-1.0f, 0.0f);
        this.applyDistance(0.0, 0);

        Localizer.applyTo(this.resetButton, "total.reset");
        this.resetButton.addActionListener(new ResetListener3(this));

        FormLayout layout = new FormLayout("pref, 4dlu, default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this.optionsPanel);
        builder.setBorder(EMPTY_BORDER);

        // buildOptions fills the options panel and returns the message key used below for that
        // tab's title; subclasses override it to add rows.
        String key = this.buildOptions(builder);

        this.optionsPanel.addMouseListener(this.mouseHandler);
        this.panel.addMouseListener(pressed);
        this.panel.addMouseWheelListener(new WheelListener(this));

        CentralLoader loader = this.context.getCentralLoader();

        // The handler catches Centrals loaded later, and the check below applies one that is
        // already loaded at once, so onCentralLoaded sees it in either case.
        loader.addListener(new SliderStateHandler(this));

        Central central = (Central)loader.getLicense();

        if (central != null)
        {
            this.onCentralLoaded(central);
        }

        panel.setLayout(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);

        // The control panel puts the gauge in the first column and the label, slider and buttons
        // panel across the remaining columns.
        layout = new FormLayout("default:grow, 0dlu, pref");
        DefaultFormBuilder panelBuilder = new DefaultFormBuilder(layout, this.getControlPanel());
        panelBuilder.setBorder(EMPTY_BORDER);

        this.layoutFields(panelBuilder);
        this.controlPanel.addMouseListener(this.mouseHandler);

        // Tabs are added in this order; saveState and restoreState record and restore which one is
        // selected.
        tabs.addTab(Messages.getString("item.control"), this.controlPanel);
        tabs.addTab(Messages.getString(key), this.optionsPanel);
        tabs.addTab(Messages.getString("item.comment"), this.commentBox.getComponent());

        // Focus events on the control panel swap the frame between its etched and blank borders.
        this.getFocusTarget().addFocusListener(this);
    }

    protected Dimension getPreferredSize()
    {
        return new Dimension(130, 130);
    }

    protected void layoutFields(DefaultFormBuilder panelBuilder)
    {
        FormLayout layout = new FormLayout("pref, 4dlu, default:grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        builder.append(this.speedLabel);
        builder.append(this.speedSlider);
        // The button panel spans all three columns under the label and slider.
        builder.append(this.activator.getComponent(), 3);

        panelBuilder.append(this.getGauge());
        panelBuilder.append(builder.getPanel(), 3);
    }

    protected String buildOptions(DefaultFormBuilder builder)
    {
        JPanel panel = new JPanel();
        panel.add(this.resetButton);

        builder.append(panel, 3);

        return "item.options";
    }

    protected void bindActions()
    {
        SpeedNextAction next = new SpeedNextAction(this, "vehicle.speed.next");
        SpeedPrevAction prev = new SpeedPrevAction(this, "vehicle.speed.prev");
        SelectVehicleAction select = new SelectVehicleAction(this, "vehicle.select");
        ClearVehicleAction clear = new ClearVehicleAction(this, "vehicle.clear");

        JComponent comp = this.getControlPanel();
        ActionMap actions = comp.getActionMap();
        // Bindings fire while focus is anywhere inside the control panel, which is where
        // FocusClickListener and focusControlPanel send it.
        InputMap inputs = comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Each action is its own key in the action map, and the input map below points the
        // keystrokes at those same objects: Left lowers, Right raises, Enter opens the select box
        // and Delete clears the vehicle.
        actions.put(next, next);
        actions.put(prev, prev);
        actions.put(select, select);

        actions.put(clear, clear);

        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), prev);
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), next);
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), select);
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), clear);
    }

    protected final void addPopupListener(PopupTriggerListener listener)
    {
        this.controlPanel.addMouseListener(listener);

        this.frame.addMouseListener(listener);
        this.speedLabel.addMouseListener(listener);
        this.gauge.addMouseListener(listener);
    }

    protected final void addDragSource(ItemDragSource2 source)
    {
        source.install(this.frame.getComponent());
        source.install(this.controlPanel);
        source.install(this.optionsPanel);
    }

    /**
     * Makes the frame, the control panel and the options panel a drag source and drop target served
     * by the handler, as {@link #addDragSource(ItemDragSource2)} does.
     */
    protected final void setDragHandler(DragDropHandler handler)
    {
        handler.install(this.frame.getComponent());
        handler.install(this.controlPanel);
        handler.install(this.optionsPanel);
    }

    /**
     * The slider that sets the speed step.
     */
    protected final JSlider getSpeedSlider()
    {
        return this.speedSlider;
    }

    /**
     * Hook with no default behavior, called from buildUi when a Central is already loaded and from
     * SliderStateHandler for later loads.
     */
    protected void onCentralLoaded(Central central)
    {
    }

    /**
     * Moves keyboard focus to the control panel when its tab is showing. It returns true only in
     * that case.
     */
    @Override
    public boolean focusControlPanel()
    {
        if (this.tabs.getSelectedComponent() == controlPanel)
        {
            this.getFocusTarget().requestFocus();

            return true;
        }

        return false;
    }

    private JComponent getFocusTarget()
    {
        return this.controlPanel;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        this.frame.setBorder(this.focusBorder);
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        this.frame.setBorder(this.blurBorder);
    }

    @Override
    public boolean hasControlFocus()
    {
        // Walks up from the focus owner through its parents, so focus on the control panel or any
        // component inside it counts; with no focus owner the loop ends at once and the result is
        // false.
        Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

        while (comp != null)
        {
            if (comp == this.controlPanel)
            {
                return true;
            }

            comp = comp.getParent();
        }

        return false;
    }

    @Override
    public void refresh()
    {
        this.gauge.detach();
    }

    @Override
    public void restoreState(ConfigElement ce)
    {
        ViewState.restoreTab(tabs, ce);
    }

    @Override
    public void saveState(ConfigElement ce)
    {
        ViewState.saveTab(tabs, ce);
    }

    @Override
    public void setImage(ImageFile image)
    {
        this.frame.setIcon(ImageConverter.iconFromValue(image));
        this.repaintPanel();
    }

    @Override
    public void updateTooltip(TurntableModel value)
    {
        // A null model clears the tooltip instead of asking the subclass for one.
        if (value == null)
        {
            this.frame.setToolTip((String)null);
        }
        else
        {
            this.frame.setToolTip(this.tooltipFor(value));
        }
    }

    @Override
    public String getComment()
    {
        return this.commentBox.getText();
    }

    @Override
    public void setComment(String comment)
    {
        // setText is skipped when the box already shows this text; a null comment never equals the
        // text and is passed on.
        if (!this.commentBox.getText().equals(comment))
        {
            this.commentBox.setText(comment);
        }
    }

    protected void updateMaximum(int max)
    {
        // Only a different maximum triggers setMaximumSpeed and a repaint.
        if (this.speedSlider.getMaximum() != max)
        {
            this.setMaximumSpeed(max);
            this.repaintPanel();
        }
    }

    void speedUp()
    {
        // speedUp and speedDown move one step within the slider's range and then focus the control
        // panel; at the limit nothing changes and focus stays where it is.
        int step = this.speedSlider.getValue();

        if (step < this.speedSlider.getMaximum())
        {
            this.speedSlider.setValue(step + 1);
            this.focusControlPanel();
        }
    }

    void speedDown()
    {
        int step = this.speedSlider.getValue();

        if (step > this.speedSlider.getMinimum())
        {
            this.speedSlider.setValue(step - 1);
            this.focusControlPanel();
        }
    }

    protected void resetSpeed()
    {
        TurntableModel model = (TurntableModel)this.getModel();

        // With no model loaded the reset click does nothing; otherwise the model's timing is set
        // to zero.
        if (model != null)
        {
            model.setTiming(0.0, 0L);
        }
    }

    void applyMovement(TurntableModel model)
    {
        // Distance on the gauge comes from the model's occupancy, its velocity and seconds.
        Movement movement = model.getOccupancy();

        this.applyDistance(movement.getVelocity(), movement.getSeconds());
    }

    void applyDistance(double velocity, int time)
    {
        this.gauge.setDistance(velocity, time);
    }

    /**
     * Clears the pending target once the model's speed maps to the step that was requested.
     */
    void syncFromModel(TurntableModel model)
    {
        // The model's deceleration is taken as the current speed and passed first to the gauge,
        // with the acceleration second; for example, with pendingTarget 10 and a speed that
        // speedToStep maps to 10, the request counts as reached.
        float speed = model.getDeceleration();

        this.applySpeeds(speed, model.getAcceleration());

        int step = this.speedToStep(model, speed);

        if (this.pendingTarget == step)
        {
            this.pendingTarget = -1;
        }
    }

    void refreshFromModel(TurntableModel model)
    {
        this.applySpeeds(model.getDeceleration(), model.getAcceleration());

        // With nothing pending the slider follows the model's target step; with a pending step it
        // is left where the user put it until the model's target equals that step, for example
        // pending 10 ignores targets 8 and 9 and takes 10, clearing the request.
        int target = model.getTargetStep();

        if (this.pendingTarget < 0)
        {
            this.setSliderValue(target);
        }
        else
        {
            if (this.pendingTarget == target)
            {
                this.pendingTarget = -1;
                this.setSliderValue(target);
            }
        }

        // Distance is refreshed only when the target step is zero or below.
        if (target <= 0)
        {
            this.applyMovement(model);
        }
    }

    void applySpeeds(float deceleration, float acceleration)
    {
        // The negated test also catches NaN, so any value that is not a number of zero or more
        // shows -1 for both gauge values.
        if (!(deceleration >= 0.0f))
        {
            this.gauge.setSpeeds(-1.0f, -1.0f);
        }
        else
        {
            this.gauge.setSpeeds(deceleration, acceleration);
        }
    }

    void setSliderValue(int value)
    {
        // Changes made here come from the model, so they are wrapped in suspend and resume, unlike
        // the user-driven changes in speedUp, speedDown and moveSlider.
        if (value != this.speedSlider.getValue())
        {
            this.suspend();
            this.speedSlider.setValue(value);
            this.resume();
        }
    }

    void applySliderToModel(TurntableModel model)
    {
        if (model != null)
        {
            // Example: slider at 10 and model target 8; step 10 is turned into a speed and set as
            // the model's acceleration, then converted back; if that gives 10, pendingTarget
            // becomes 10 until the model reports it, and if it gives 8 nothing is pending. When
            // slider and target already agree, the model is left alone.
            int step = this.speedSlider.getValue();
            int target = model.getTargetStep();

            if (target != step)
            {
                float acceleration = this.stepToSpeed(model, step);
                model.setAcceleration(acceleration);

                step = this.speedToStep(model, acceleration);
                this.pendingTarget = (step == target) ? -1 : step;
            }
        }
    }

    protected final void restorePending(TurntableModel model)
    {
        // Drops an unfinished request and, when a model is given, moves the slider back to the
        // model's target step; with nothing pending it does nothing.
        if (this.pendingTarget >= 0)
        {
            if (model != null)
            {
                this.setSliderValue(model.getTargetStep());
            }

            this.pendingTarget = -1;
        }
    }

    @Override
    public void loadModel(TurntableModel model)
    {
        // The button panel gets the new model between suspend and resume, as setSliderValue does
        // for slider changes.
        this.suspend();
        this.activator.setModel(model);
        this.resume();

        if (model != null)
        {
            // With a model: image, tooltip and comment come from it, the subclass sets its speed
            // limit, the gauge gets speeds and distance, the slider range comes from getDelay, and
            // the slider and reset button are enabled at the model's target step.
            ImageFile image = model.getLights();

            this.updateTooltip(model);
            this.setComment(model.getComment());
            this.frame.setIcon(ImageConverter.iconFromValue(image));
            this.commentBox.setEnabledAll(true);
            this.setComment(model.getComment());

            this.updateSpeedLimit(model);

            this.applySpeeds(model.getDeceleration(), model.getAcceleration());
            this.applyMovement(model);

            int max = model.getDelay();

            if (max != this.speedSlider.getMaximum())
            {
                this.setMaximumSpeed(max);
            }

            this.setSliderValue(model.getTargetStep());
            this.speedSlider.setEnabled(true);
            this.resetButton.setEnabled(true);
        }
        else
        {
            // With no model every widget returns to its empty state, the gauge's maximum comes
            // from getDefaultMax, and the slider is disabled at zero.
            this.updateTooltip(null);
            this.frame.setIcon((Icon)null);
            this.commentBox.setEnabledAll(false);
            this.setComment("");
            this.gauge.setRawMax(this.getDefaultMax());

            this.applySpeeds(-1.0f, 0.0f);
            this.applyDistance(0.0, 0);

            this.setSliderValue(0);
            this.speedSlider.setEnabled(false);
            this.resetButton.setEnabled(false);
        }

        // Any pending request belonged to the previous model, so it is always cleared.
        this.pendingTarget = -1;
    }

    /**
     * Shows the given vehicle when it can be driven from this panel; null, or a vehicle that
     * can't, clears the panel.
     */
    public void setVehicle(Vehicle vehicle)
    {
        this.loadModel(vehicle instanceof TurntableModel ? (TurntableModel) vehicle : null);
    }

    @Override
    public void setValues(float deceleration, float acceleration)
    {
        this.gauge.setValues(deceleration, acceleration);
    }

    @Override
    public void setRawMax(float max)
    {
        this.gauge.setRawMax(max);
    }

    private void setMaximumSpeed(int max)
    {
        this.suspend();
        this.speedSlider.setMaximum(max);

        // Below 32 steps: minor ticks every step, major ticks and labels every 5. From 32 up:
        // minor ticks every 2, major every 10, labels every 20, so a maximum of 126 is labeled 0,
        // 20 and so on to 120. Label tables are rebuilt only when the major spacing changes.
        if (max < 32)
        {
            this.speedSlider.setMinorTickSpacing(1);

            if (this.speedSlider.getMajorTickSpacing() != 5)
            {
                this.speedSlider.setMajorTickSpacing(5);
                this.speedSlider.setLabelTable(this.speedSlider.createStandardLabels(5, 0));
            }
        }
        else
        {
            this.speedSlider.setMinorTickSpacing(2);

            if (this.speedSlider.getMajorTickSpacing() != 10)
            {
                this.speedSlider.setMajorTickSpacing(10);
                this.speedSlider.setLabelTable(this.speedSlider.createStandardLabels(20, 0));
            }
        }

        this.resume();
    }

    void moveSlider(int delta)
    {
        int value = this.speedSlider.getValue();

        // Negative deltas lower the value but not below zero, e.g. 3 with -5 gives 0; positive
        // deltas raise it up to the maximum, e.g. 26 with +5 and maximum 28 gives 28. A zero
        // delta, or a negative one at 0, changes nothing.
        if (delta < 0 & value > 0)
        {
            if (value + delta > 0)
            {
                this.speedSlider.setValue(value + delta);
            }
            else
            {
                this.speedSlider.setValue(0);
            }
        }
        else
        {
            int max = this.speedSlider.getMaximum();

            if (delta > 0 && value < max)
            {
                if (value + delta < max)
                {
                    this.speedSlider.setValue(value + delta);
                }
                else
                {
                    this.speedSlider.setValue(max);
                }
            }
        }
    }

    protected void addButtons(JButton... buttons)
    {
        // Button handling is delegated to the activator panel shown under the slider.
        this.activator.addButtons(buttons);
    }

    protected void updateEnabled()
    {
        this.activator.updateEnabled();
    }

    protected void refreshButtons()
    {
        this.activator.refresh();
    }

    protected void updateSelection(TurntableModel model, int side)
    {
        this.activator.updateSelection(side);
    }

    protected SpeedTracker createTracker()
    {
        return new SpeedTracker(new SpeedSample(1000L, 0.05));
    }
}
