/*
 * Edits five speeds, maximum, expected stop, restricted, brake and shunt, as float sliders under a
 * bold label with a reset button. Whenever the maximum changes or a different block type is set,
 * updateLimits asks the SpeedControl for an entry built from the maximum and makes its four lower
 * speeds the defaults of the other fields. Every field change fires a change event; onReset,
 * reached from the button or a double-click on the label, unchecks all five fields. getSpeeds and
 * setSpeeds move values to and from a Speeds object.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.measure.SpeedControl;

public final class SpeedPanel extends FormPanelBase
{
   private final JLabel label;
   private final JButton button;
   private final FloatSliderField maxSpeed;
   private final FloatSliderField expectStopSpeed;
   private final FloatSliderField restrictedSpeed;
   private final FloatSliderField brakeSpeed;
   private final FloatSliderField shuntSpeed;
   private final SpeedControl speedProvider;
   /**
    * Null until setBlock is first called with a block; updateLimits does nothing while it is null.
    */
   private nl.gallafen.train.model.BlockType selectedBlock;

   public SpeedPanel(String labelKey, SpeedControl speedProvider, nl.gallafen.swing.format.NumberEnumFormatter formatter)
   {
      this.speedProvider = speedProvider;
      this.label = new JLabel(labelKey);
      this.button = new JButton();
      nl.gallafen.swing.i18n.Localizer.setButton(button, "block.speed.default");
      final SpeedControl profile = SpeedControl.DEFAULT;
      // The three upper speeds range from 0 to 400 and brake and shunt from 0 to 100, all in steps
      // of 5, starting from the SpeedControl.DEFAULT profile.
      this.maxSpeed = FloatSliderField.create("block.speed.max", 0.0f, 400.0f, 5.0f, profile.getMaximum(), formatter, 0.0f);
      this.expectStopSpeed = FloatSliderField.create("block.speed.expect.stop", 0.0f, 400.0f, 5.0f, profile.getExpectedStop(), formatter, 0.0f);
      this.restrictedSpeed = FloatSliderField.create("block.speed.restricted", 0.0f, 400.0f, 5.0f, profile.getRestricted(), formatter, 0.0f);
      this.brakeSpeed = FloatSliderField.create("block.speed.brake", 0.0f, 100.0f, 5.0f, profile.getBrake(), formatter, 0.0f);
      this.shuntSpeed = FloatSliderField.create("block.speed.shunt", 0.0f, 100.0f, 5.0f, profile.getShunt(), formatter, 0.0f);
      addListeners();
   }

   private void addListeners()
   {
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      // One shared listener for the four lower fields; the maximum gets its own below.
      final ChangeListener listener = event -> fireChanged();
      maxSpeed.addChangeListener(event ->
                                {
                                   // Defaults are recomputed before the event fires, so listeners
                                   // already see the new lower defaults.
                                   updateLimits();
                                   fireChanged();
                                });
      expectStopSpeed.addChangeListener(listener);
      restrictedSpeed.addChangeListener(listener);
      brakeSpeed.addChangeListener(listener);
      shuntSpeed.addChangeListener(listener);
      button.addActionListener((event) -> onReset());
      label.addMouseListener(new LabelDoubleClickAdapter(this));
   }

   public void setLabelText(String text)
   {
      label.setText(text);
   }

   public void layout()
   {
      // Passes false, so no line breaks are added between the fields.
      addFields(LayoutBuilder.create(getContent()), false);
   }

   public void resetAll()
   {
      // Clears each field; unlike onReset, it does not call fireChanged itself.
      maxSpeed.clear();
      expectStopSpeed.clear();
      restrictedSpeed.clear();
      brakeSpeed.clear();
      shuntSpeed.clear();
   }

   public void setEnabledAll(boolean visible)
   {
      label.setEnabled(visible);
      button.setEnabled(visible);
      maxSpeed.setEnabled(visible);
      expectStopSpeed.setEnabled(visible);
      restrictedSpeed.setEnabled(visible);
      brakeSpeed.setEnabled(visible);
      shuntSpeed.setEnabled(visible);
   }

   public boolean isIncomplete()
   {
      // True as soon as any of the five fields is unchecked.
      return hasNullValue();
   }

   /**
    * @return true when a field holds no value of its own and shows its default
    */
   private boolean hasNullValue()
   {
      return maxSpeed.isUnchecked() || expectStopSpeed.isUnchecked() || restrictedSpeed.isUnchecked()
             || brakeSpeed.isUnchecked() || shuntSpeed.isUnchecked();
   }

   public void setVisibleAll(boolean visible)
   {
      setVisible(visible);
      label.setVisible(visible);
      button.setVisible(visible);
      maxSpeed.setVisible(visible);
      expectStopSpeed.setVisible(visible);
      restrictedSpeed.setVisible(visible);
      brakeSpeed.setVisible(visible);
      shuntSpeed.setVisible(visible);
   }

   /**
    * Lays out two panels side by side, interleaving each row: label and button first, then each
    * speed of the first panel followed by that of the second.
    */
   public static void addAllFields(LayoutBuilder f, SpeedPanel first, SpeedPanel second)
   {
      f.add(first.label);
      f.add(first.button);
      f.add(second.label);
      f.add(second.button);
      f.add(first.maxSpeed.getLabelComponent());
      f.add(first.maxSpeed.getInputComponent());
      f.add(second.maxSpeed.getLabelComponent());
      f.add(second.maxSpeed.getInputComponent());
      f.add(first.expectStopSpeed.getLabelComponent());
      f.add(first.expectStopSpeed.getInputComponent());
      f.add(second.expectStopSpeed.getLabelComponent());
      f.add(second.expectStopSpeed.getInputComponent());
      f.add(first.restrictedSpeed.getLabelComponent());
      f.add(first.restrictedSpeed.getInputComponent());
      f.add(second.restrictedSpeed.getLabelComponent());
      f.add(second.restrictedSpeed.getInputComponent());
      f.add(first.brakeSpeed.getLabelComponent());
      f.add(first.brakeSpeed.getInputComponent());
      f.add(second.brakeSpeed.getLabelComponent());
      f.add(second.brakeSpeed.getInputComponent());
      f.add(first.shuntSpeed.getLabelComponent());
      f.add(first.shuntSpeed.getInputComponent());
      f.add(second.shuntSpeed.getLabelComponent());
      f.add(second.shuntSpeed.getInputComponent());
   }

   /**
    * With cr true a line break follows every label and input pair except the last, giving one
    * speed per line; false keeps all five in one run.
    */
   public void addFields(LayoutBuilder f, boolean cr)
   {
      f.add(maxSpeed.getLabelComponent());
      f.add(maxSpeed.getInputComponent());
      if (cr)
      {
         f.newLine();
      }
      f.add(expectStopSpeed.getLabelComponent());
      f.add(expectStopSpeed.getInputComponent());
      if (cr)
      {
         f.newLine();
      }
      f.add(restrictedSpeed.getLabelComponent());
      f.add(restrictedSpeed.getInputComponent());
      if (cr)
      {
         f.newLine();
      }
      f.add(brakeSpeed.getLabelComponent());
      f.add(brakeSpeed.getInputComponent());
      if (cr)
      {
         f.newLine();
      }
      f.add(shuntSpeed.getLabelComponent());
      f.add(shuntSpeed.getInputComponent());
   }

   public nl.gallafen.train.model.Speeds getSpeeds()
   {
      // Speeds.of takes the values in field order: maximum, expected stop, restricted, brake,
      // shunt.
      return nl.gallafen.train.model.Speeds.of(maxSpeed.getValue(),
                                               expectStopSpeed.getValue(),
                                               restrictedSpeed.getValue(),
                                               brakeSpeed.getValue(),
                                               shuntSpeed.getValue());
   }

   public void setSpeeds(nl.gallafen.train.model.Speeds speeds)
   {
      maxSpeed.setValue(speeds.getMaximum());
      expectStopSpeed.setValue(speeds.getExpectedStop());
      restrictedSpeed.setValue(speeds.getRestricted());
      brakeSpeed.setValue(speeds.getBrake());
      shuntSpeed.setValue(speeds.getShunt());
   }

   public void setBlock(nl.gallafen.train.model.BlockType block)
   {
      // Only a different block updates defaults; passing the same block again leaves them alone.
      if (selectedBlock != block)
      {
         // Setting null still sets the maximum's default from speedProvider, but updateLimits then
         // returns early.
         maxSpeed.setDefaultValue(speedProvider.getDefaultLimit(block));
         selectedBlock = block;
         updateLimits();
      }
   }

   final void updateLimits()
   {
      if (selectedBlock == null)
      {
         return;
      }
      // While the maximum field is visible its stored value is used, otherwise getValue; that
      // number feeds createEntry, and only the four lower speeds of the result become defaults,
      // leaving the maximum's own default as it is.
      final float m = maxSpeed.isVisible()
                      ? maxSpeed.getStoredValue()
                      : maxSpeed.getValue();
      final nl.gallafen.train.model.Speeds speeds = speedProvider.createEntry(m);
      expectStopSpeed.setDefaultValue(speeds.getExpectedStop());
      restrictedSpeed.setDefaultValue(speeds.getRestricted());
      brakeSpeed.setDefaultValue(speeds.getBrake());
      shuntSpeed.setDefaultValue(speeds.getShunt());
   }

   protected void onReset()
   {
      // All five are unchecked before a single change event, so listeners see the reset once
      // rather than per field.
      maxSpeed.uncheck();
      expectStopSpeed.uncheck();
      restrictedSpeed.uncheck();
      brakeSpeed.uncheck();
      shuntSpeed.uncheck();
      fireChanged();
   }
}
