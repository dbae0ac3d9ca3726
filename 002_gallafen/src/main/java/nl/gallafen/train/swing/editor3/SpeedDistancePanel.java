/*
 * Provides the center-feedback speed section. Three selectors over one shared feedback list pick
 * the first, center and last feedback, and two number fields hold distances. activate refills the
 * list from the feedback manager and sets the labels and field texts. Choosing a center feedback
 * with a positive length copies that length into both distance fields. createState bundles the
 * choices and distances into a CenterFeedback, which serves both as the mode and as the input of a
 * CenterFeedbackMeasurement, and setMode writes one back into the fields.
 */
package nl.gallafen.train.swing.editor3;

import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.NumberField;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.text.MessageFormats;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.model.CenterFeedback;
import nl.gallafen.train.model.CenterFeedbackMeasurement;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.SpeedMeasurement2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.input.combo.ItemSelector;
import nl.gallafen.train.swing.models.list.FeedbackList;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.util.Messages;

public final class SpeedDistancePanel implements SpeedSectionHandler {

    /**
     * Starting value of both distance fields.
     */
    private static final float DEFAULT_VALUE = 1.0f;

    private final TrainContext context;
    private final FeedbackList feedbacks;

    private final ItemSelector firstFeedback;
    private final ItemSelector centerFeedback;
    private final ItemSelector lastFeedback;

    private final NumberField speedFirst;
    private final NumberField speedSecond;

    public SpeedDistancePanel(final MainFrame controller) {
        super();

        this.context = controller.getContext();

        this.feedbacks = new FeedbackList();

        final FeedbackSetting formatter = controller.getNameProvider();
        final EnumFormatter settings = controller.getRenderer();

        this.firstFeedback = ItemSelector.create("feedback", formatter);
        this.centerFeedback = ItemSelector.create("feedback", formatter);
        this.lastFeedback = ItemSelector.create("feedback", formatter);

        // All three selectors share one feedback list, filled from the feedbacks on activate.
        this.centerFeedback.addList(feedbacks);
        this.firstFeedback.addList(feedbacks);
        this.lastFeedback.addList(feedbacks);

        this.speedFirst = NumberField.create(
                "speed.distance", DEFAULT_VALUE, 1000, 1, 1, settings);
        this.speedSecond = NumberField.create(
                "speed.distance", DEFAULT_VALUE, 1000, 1, 1, settings);
    }

    @Override
    public void activate() {
        // The list is refilled from the feedback manager on each activate; the raw Collection cast
        // bypasses generic checking of the item types.
        this.feedbacks.setItems((Collection) this.context.getFeedbackManager().getItems());

        this.firstFeedback.getLabel().setText(Messages.get("feedback") + " 1");
        this.centerFeedback.getLabel().setText(Messages.get("feedback") + " C");
        this.lastFeedback.getLabel().setText(Messages.get("feedback") + " 2");

        final MessageFormat format = MessageFormats.forKey("speed.distance.fromto");
        // The format receives C with 1 or C with 2, and the result is written into the number
        // field's own text rather than a label.
        this.speedFirst.getField().setText(format.format(new Object[] { "C", 1 }));
        this.speedSecond.getField().setText(format.format(new Object[] { "C", 2 }));
    }

    @Override
    public void deactivate() {
        // Passes null as the observer; a later change of the center selector then only updates
        // the distances.
        addChangeListener(null);
    }

    @Override
    public void addChangeListener(final ChangeListener observer) {
        // Only the center selector triggers the distance update, which runs after the observer; a
        // null observer is skipped there, while the first and last selectors receive it unchanged.
        this.centerFeedback.addChangeListener((ChangeEvent event) -> {
            if (observer != null) {
                observer.stateChanged(event);
            }

            notifySpeedChange();
        });
        this.firstFeedback.addChangeListener(observer);
        this.lastFeedback.addChangeListener(observer);
    }

    @Override
    public void addToPanel(final FormBuilder panel) {
        panel.addTitle(Messages.get("speed.sensor"));

        panel.add(this.firstFeedback.getLabel());
        panel.addWide(this.firstFeedback.getField());
        panel.add(this.centerFeedback.getLabel());
        panel.addWide(this.centerFeedback.getField());
        panel.add(this.lastFeedback.getLabel());
        panel.addWide(this.lastFeedback.getField());

        panel.addTitle(Messages.get("speed.distance"));

        panel.add(this.speedFirst.getField());
        panel.add(this.speedFirst.getUnit());

        panel.add(this.speedSecond.getField());
        panel.add(this.speedSecond.getUnit());
    }

    /**
     * Uses the length of the center feedback as the distance of both sections.
     */
    void notifySpeedChange() {
        final RailItem linear = getCenterFeedback();

        if (linear != null) {
            final float length = linear.getLength();
            // A missing center, or a length of zero or less, leaves both distances as they were; a
            // center of length 120 sets both fields to 120.
            if (length > 0) {
                this.speedFirst.setValue(length);
                this.speedSecond.setValue(length);
            }
        }
    }

    public RailItem getFirstFeedback() {
        return this.firstFeedback.getValue();
    }

    public RailItem getCenterFeedback() {
        return this.centerFeedback.getValue();
    }

    public RailItem getLastFeedback() {
        return this.lastFeedback.getValue();
    }

    public float getSpeedFirst() {
        return this.speedFirst.getValue();
    }

    public float getSpeedSecond() {
        return this.speedSecond.getValue();
    }

    @Override
    public boolean isValid() {
        // The distances are not checked; only the three feedback selections must be set.
        return getFirstFeedback() != null
                && getCenterFeedback() != null
                && getLastFeedback() != null;
    }

    @Override
    public void setEnabledState(final boolean enabled) {
        this.firstFeedback.setEnabled(enabled);
        this.centerFeedback.setEnabled(enabled);
        this.lastFeedback.setEnabled(enabled);

        this.speedFirst.setEnabled(enabled);
        this.speedSecond.setEnabled(enabled);
    }

    public CenterFeedbackMeasurement createPart(final SpeedDevice vehicle, final StationListener2 observer) {
        // Each call builds a fresh CenterFeedback from the current fields and passes it with the
        // context's decoder settings.
        return new CenterFeedbackMeasurement(vehicle, createState(), this.context.getDecoderSettings(), observer);
    }

    @Override
    public MeasurementType getSectionType() {
        return MeasurementType.CENTER;
    }

    public CenterFeedback createState() {
        // Arguments go in as center, first, last, then the two distances; setMode must read them
        // back in the same roles.
        return CenterFeedback.of(
                    getCenterFeedback(),
                    getFirstFeedback(),
                    getLastFeedback(),
                    getSpeedFirst(),
                    getSpeedSecond());
    }

    @Override
    public void setMode(final Measurement measurement) {
        // Any other kind of measurement leaves all fields unchanged.
        if (measurement instanceof CenterFeedback) {
            final CenterFeedback feedback = (CenterFeedback) measurement;
            // The center comes from getLeft and feedback 1 from getChecks, in the order
            // createState passes them to CenterFeedback.of.
            this.centerFeedback.setValue(feedback.getLeft());
            this.firstFeedback.setValue(feedback.getChecks());
            this.lastFeedback.setValue(feedback.getRight());
            this.speedFirst.setValue(feedback.getLeftOffset());
            this.speedSecond.setValue(feedback.getRightOffset());
        }
    }

    @Override
    public SpeedMeasurement2 createMeasurement(SpeedDevice vehicle, StationListener2 observer) {
        return createPart(vehicle, observer);
    }

    @Override
    public Measurement getMode() {
        // The mode is rebuilt from the fields on each call, so it reflects edits not yet applied
        // elsewhere.
        return createState();
    }
}
