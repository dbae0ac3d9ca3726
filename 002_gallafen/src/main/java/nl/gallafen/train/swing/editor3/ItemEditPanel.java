/*
 * Edits an ActionElement: its name, description, comment, option flags, conditions and execution
 * list, with the last three on tabs. The constructor creates a shared ModelBundle of selectable
 * lists and binds it before creating the condition and execution panels that read from it. It then
 * builds a layout that starts read-only. applyItem copies an element into the controls, and
 * fillItem copies the controls back, creating a new action when given null. The listsBound flag
 * keeps binding and unbinding paired: finish unbinds after saving, and release binds again.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.TableConfig;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ActionType2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.ConditionsPanel;
import nl.gallafen.train.swing.editor5.ItemTablePanel;
import nl.gallafen.train.swing.editor5.ModelBundle;
import nl.gallafen.train.swing.edit.EditContext;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.Checks;

public final class ItemEditPanel extends BaseEditPanel
{
    private final ItemBinder binder;
    private final JTabbedPane tabs = createTabs();

    private final InputGroup stateSelector;

    // Conditions
    private final ConditionsPanel conditionPanel;

    // Execution

    private final ItemTablePanel executionPanel;

    // The lists the condition and action editors choose from, bound while the panel is in use.
    private final ModelBundle lists;
    /**
     * False until the constructor calls bindLists, so each bind is matched by at most one unbind.
     */
    private boolean listsBound;

    public ItemEditPanel(MainFrame ctrl, EditContext context)
    {
        super(ctrl, ctrl.getContext().getActionFactory(), context);
        // The binder is given onItemChanged as its callback, which clears both sub-panels.
        binder = new PanelBinder(ctrl.getTrainState(), (Consumer<ResourceItem>) this::onItemChanged);

        stateSelector = InputGroup.fromSet(ActionType2.all(), ActionType2.class);

        lists = new ModelBundle(ctrl.getTrainState());
        // Bound before the two sub-panels are constructed with the bundle.
        bindLists();
        conditionPanel = new ConditionsPanel(ctrl, lists);
        executionPanel = new ItemTablePanel(ctrl, lists);

        buildLayout();
    }

    @Override
    protected void buildLayout()
    {
        super.buildLayout();

        conditionPanel.buildLayout();

        executionPanel.buildLayout();
        executionPanel.bindListeners();

        // One change listener is shared by the selector and both sub-panels, so an edit in any of
        // them reaches the same handler.
        ChangeListener listener = getChangeListener();

        stateSelector.setChangeListener(listener);

        conditionPanel.addChangeListener(listener);
        executionPanel.addChangeListener(listener);

        // Toolbar
        ToolbarPanel toolbar = new ToolbarPanel(false);
        toolbar.refresh();
        addToolbar(toolbar);

        // Name and description of the action, above its toolbar
        FormBuilder header = FormBuilder.createRow(null);
        header.startGroup();
        addHeader(header);
        JPanel north = new JPanel(new BorderLayout());
        north.add(header.getPanel(), BorderLayout.NORTH);
        north.add(toolbar.getComponent(), BorderLayout.SOUTH);

        tabs.addTab(Messages.get("action.condition"), conditionPanel.getComponent());
        tabs.addTab(Messages.get("action.execution"), executionPanel.getComponent());
        tabs.addTab(Messages.get("item.comment"), getCommentPanel());

        JPanel panel = getContentPanel();
        panel.add(north, BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);

        // The panel starts read-only and needs setEditable(true) before it accepts edits.
        setEditable(false);
    }

    private void onItemChanged(ResourceItem item)
    {
        conditionPanel.clear();
        executionPanel.clear();
    }

    @Override
    public void reset()
    {
        super.reset();
        // Resets the options to ActionElement.FLAGS after the base fields have been reset.
        stateSelector.setValue(ActionElement.FLAGS);

        conditionPanel.reset();
        executionPanel.reset();
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        stateSelector.setAllEnabled(editable);

        conditionPanel.setEditable(editable);
        executionPanel.setEditable(editable);
    }

    /**
     * Given null, creates a new action through the factory with the current name and description.
     * Otherwise, updates that instance's name and description in place. Both paths then set the
     * comment, options, conditions and executions, and return the resulting element.
     */
    public ActionElement fillItem(ActionElement item)
    {
        String name = getName();
        String desc = getDescription();

        if (item == null)
            item = ((ActionFactory)getFactory()).createAction(name, desc, true);
        else
        {
            item.setStoredName(name);
            item.setDescription(desc);
        }

        item.setComment(getComment());
        item.setOptions(stateSelector.getValue());
        item.setCondition(conditionPanel.getConditions());
        item.setItems(executionPanel.getExecutions());

        return item;
    }

    protected void applyItem(ActionElement item)
    {
        // Fills only the action-specific controls; setItem calls this before super.setItem.
        stateSelector.setValue(item.getChecks());
        conditionPanel.applyConditions(item.getCondition());
        executionPanel.setExecutions(item.getItems());
    }

    /* Interface */

    @Override
    public void release()
    {
        // Rebinds the lists, which does nothing if they are still bound, and then refreshes the
        // binder from its source.
        bindLists();
        binder.refreshFromSource();
    }

    @Override
    public void finish()
    {
        // Changes are saved before the binder releases and the lists unbind, so the save still
        // runs against bound state; listeners are notified last.
        saveChanges();
        binder.releaseAll();
        unbindLists();
        notifyFinished();
    }

    private void bindLists()
    {
        if (!listsBound)
        {
            lists.bind();
            listsBound = true;
        }
    }

    private void unbindLists()
    {
        if (listsBound)
        {
            lists.unbind();
            listsBound = false;
        }
    }

    /* Interface: ConfigEditor */

    @Override
    public void load(ConfigElement node)
    {
        // Load accepts a null node and does nothing, while save rejects null through
        // Checks.requireNonNull.
        if (node != null)
        {
            TableConfig.load(tabs, node);
            conditionPanel.load(node);
            executionPanel.load(node);
        }
    }

    @Override
    public void save(ConfigElement node)
    {
        Checks.requireNonNull(node, "node");
        TableConfig.save(tabs, node);
        conditionPanel.save(node);
        executionPanel.save(node);
    }

    /* BaseEditPanel */

    @Override
    public ResourceItem toItem(ResourceItem item)
    {
        // The argument must be an ActionElement or null; any other type throws ClassCastException.
        return fillItem((ActionElement)item);
    }

    @Override
    public void setItem(ResourceItem item)
    {
        // Action-specific fields are applied first, then the base class takes the item.
        applyItem((ActionElement)item);
        super.setItem(item);
    }

    @Override
    public Object toItem(Object item)
    {
        // Same cast rule as the ResourceItem overload; both delegate to fillItem.
        return fillItem((ActionElement)item);
    }
}
