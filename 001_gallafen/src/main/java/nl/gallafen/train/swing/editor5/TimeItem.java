/*
 * Edits a time condition bound to the one TimeSource passed at construction. A delay control holds
 * the time and a weekday selector holds the days. buildItem attaches the selected days to the
 * delay and pairs the result with the fixed source. setValue splits a stored WeekdayTime back into
 * the two controls. The source is never read from a loaded value, so every value this editor
 * builds carries the source it was created with.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ControlValue;
import nl.gallafen.train.model.ItemValue;
import nl.gallafen.train.model.TimeSource;
import nl.gallafen.train.model.TimeSourceValue;
import nl.gallafen.train.model.WeekdayTime;
import nl.gallafen.train.swing.control.DelayControl;
import nl.gallafen.train.swing.control.WeekDaySelector;
import nl.gallafen.util.WeekdaySet;

/**
 * Item editor for time conditions.
 */
final class TimeItem extends ElementEditor {

    private final TimeSource timeSource;
    private final DelayControl timeModel;
    private final WeekDaySelector weekDayModel;
    final ConditionsPanel context;

    /**
     * Creates the controls for one time source.
     */
    public TimeItem(final ConditionsPanel context,
                    final TimeSource timeSource) {
        super(context);
        this.context = context;
        // The source is fixed for the life of the editor; setValue does not replace it.
        this.timeSource = timeSource;
        timeModel = new DelayControl("time");
        timeModel.addListener(this);
        weekDayModel = new WeekDaySelector("week.day");
        // Both controls report their changes to this editor, so a change to either the time or the
        // days reaches its listener handling.
        weekDayModel.setChangeListener(this);
    }

    public ComponentType getItemType() {
        return ComponentType.TIME;
    }

    @Override
    public void buildView() {
        LayoutBuilder layout = newPanelLayout();
        layout.add(timeModel.getLabel());
        layout.add(timeModel.getInputComponent());
        layout.add(weekDayModel.getDayLabel());
        layout.add(weekDayModel.getInputComponent());
    }

    @Override
    public void setEnabled(final boolean editable) {
        timeModel.setEnabled(editable);
        weekDayModel.setEnabled(editable);
    }

    public TimeSourceValue buildItem() {
        WeekdaySet weekDay = weekDayModel.getSelectedDay();
        // The day part comes from the weekday selector; withDay attaches that day set to the delay
        // read from the time control.
        WeekdayTime delay = timeModel.getDelay().withDay(weekDay);
        return new TimeSourceValue(timeSource, delay);
    }

    @Override
    public void setValue(final ControlValue value) {
        if (value instanceof TimeSourceValue) {
            WeekdayTime delay = ((TimeSourceValue) value).getDelay();
            // The stored time and days go to separate controls, which is the reverse of buildItem.
            timeModel.setDelay(delay.getTime());
            weekDayModel.setSelectedDay(delay.getDay());
        }
    }

    @Override
    public ItemValue getValue() {
        return buildItem();
    }

    @Override
    public Object getKind() {
        return getItemType();
    }
}
