/*
 * Edits a time condition from a time-of-day input and a weekday selector. createCondition attaches
 * the selected weekdays to the entered time and pairs the result, in a model TimeCondition, with
 * the schedule clock given at construction. setCondition splits a stored timestamp back into its
 * time and its weekdays.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.swing.controls.TimeInput;
import nl.gallafen.train.swing.control.WeekDaySelector;
import nl.gallafen.util.WeekdaySet;

final class TimeCondition extends ConditionPanel {
  private final TimeInput time;
  private final WeekDaySelector weekDay;
  private final SpeedClock schedule;
  final ConditionPanelContext context;
  
  public TimeCondition(ConditionPanelContext context, SpeedClock schedule) {
    super(context);
    this.context = context;
    // The same schedule object is passed into every condition this panel builds.
    this.schedule = schedule;
    this.time = new TimeInput("time");
    this.time.addListener(this);
    this.weekDay = new WeekDaySelector("week.day");
    // The weekday selector takes a change listener instead of addListener, and setInputEnabled
    // uses setEnabled on it.
    this.weekDay.addChangeListener(this);
  } 
  
  public ComponentType getConditionType() {
    return ComponentType.TIME;
  }

  @Override
  public void buildLayout() {
    FormBuilder form = createForm();
    form.add(this.time.getCaption());
    form.add(this.time.getInput());
    form.add(this.weekDay.getLabelComponent());
    form.add(this.weekDay.getInputComponent());
  }
  
  @Override
  public void setInputEnabled(boolean state) {
    this.time.setInputEnabled(state);
    this.weekDay.setEnabled(state);
  }
  
  public nl.gallafen.train.model.TimeCondition createCondition() {
    WeekdaySet day = this.weekDay.getSelectedDay();
    // withDay merges the weekday set from the second input into the entered time, giving one
    // DayTimestamp.
    DayTimestamp timestamp = this.time.getTime().withDay(day);
    return new nl.gallafen.train.model.TimeCondition(this.schedule, timestamp);
  }
  
  @Override
  public void setCondition(Condition2 condition) {
    // Only the model TimeCondition is restored; its full name separates it from this panel, which
    // has the same simple name.
    if (condition instanceof nl.gallafen.train.model.TimeCondition) {
      DayTimestamp timestamp = ((nl.gallafen.train.model.TimeCondition)condition).getTimer();
      this.time.setTime(timestamp);
      // The time and the day are both read from the same timestamp, so they are restored as a
      // pair.
      this.weekDay.setSelectedDay(timestamp.getDay());
    }
  }
  
  @Override
  public Condition2 getCondition() {
    return createCondition();
  }
  
  @Override
  public Object getKey() {
    return getConditionType();
  }
}
