package com.calralia.connectors.interop.swtbot.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.model.wrapper.ChildElementWrapper;
import com.calralia.connectors.interop.model.wrapper.ControllerWrapper;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ControllerGroup;
import com.calralia.connectors.testdata.model.ElementComponent;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swtbot.eclipse.finder.matchers.WidgetMatcherFactory;
import org.eclipse.swtbot.eclipse.finder.waits.Conditions;
import org.eclipse.swtbot.eclipse.finder.widgets.SWTBotView;
import org.eclipse.swtbot.eclipse.gef.finder.SWTGefBot;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.utils.SWTBotPreferences;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotCheckBox;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotShell;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTree;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTreeItem;
import org.eclipse.swtbot.swt.finder.widgets.TimeoutException;
import org.hamcrest.Matcher;

/**
 * Drives the UI through one SWTGefBot: buttons, global element dialogs, attribute fields, projects
 * and views.
 */
public class BotActionsHelper {
    private Logger logger = Logger.getLogger(BotActionsHelper.class);

    private SWTGefBot bot;
    private SelectionHandler selectionHandler;

    public BotActionsHelper() {
        bot = new SWTGefBot();
        selectionHandler = new SelectionHandler();
    }

    /**
     * This method clicks a button having as button text parameter's value
     *
     * @param buttonLabel : button text
     */
    public void clickButton(String buttonLabel) {
        bot.button(buttonLabel).click();
    }

    /**
     * This method selects a radio button having as radio button text parameter's
     * value
     *
     * @param radioButtonLabel : radio button text
     */
    public void selectRadio(String radioButtonLabel) {
        bot.radio(radioButtonLabel).click();
    }

    /**
     * Clicks the add (+) of the global elements view and wait for the config the
     * configuration popup to show up
     *
     * @param connectorProperties : InteropUnderTest
     */
    public void openGlobalConfigWindow(ConnectorProperties connectorProperties, String viewName) {
        bot.viewByTitle(viewName).setFocus();
        bot.toolbarButtonWithTooltip("Add").click();
        // The type chooser only shows in some cases. When it does, the type is picked and
        // confirmed before the properties shell is looked up.
        if (bot.activeShell().getText().equalsIgnoreCase("Choose Global Type")) {
            selectionHandler.selectConfigType(connectorProperties);
            clickButton("OK");
        }
        SWTBotShell configRef = bot.shell("Global Element Properties");
        configRef.activate().setFocus();
    }

    /**
     * clicks the ok button for a given shell and wait for it to close if still
     * visible after an small timeout
     */
    public void closeGlobalConfigWindow() {
        // Captured so the finally block puts SWTBotPreferences.TIMEOUT back whether the shell
        // closes, times out or was already gone.
        long timeout = SWTBotPreferences.TIMEOUT;
        try {
            clickButton("OK");
            SWTBotShell configRef = bot.shell("Global Element Properties");
            BotTimeoutHandler.set(30000);
            bot.waitUntil(Conditions.shellCloses(configRef));
        } catch (WidgetNotFoundException e) {
            // global config already closed
        } catch (TimeoutException e) {

        } finally {
            SWTBotPreferences.TIMEOUT = timeout;
        }
    }

    /**
     * This method waits up to 40 seconds for the "Progress Information" shell to
     * close
     */
    public boolean waitUntilProgressBarIsClosed() {
        return waitUntilShellCloses("Progress Information");
    }

    public boolean waitUntilShellCloses(String shellText) {
        long timeout = SWTBotPreferences.TIMEOUT;
        try {
            logger.debug("Wait until " + shellText + " closes");
            // A short 200 ms lookup makes an already closed shell return false quickly instead of
            // using up the full wait. Only a found shell gets the 40 s wait.
            BotTimeoutHandler.set(200);
        /*
         * In case it is already closed.
		 */
            SWTBotShell shell = bot.shell(shellText);
            BotTimeoutHandler.set(40000);
            bot.waitUntil(Conditions.shellCloses(shell));
            return true;
        } catch (WidgetNotFoundException e) {
            // False means the shell was never found. A shell still open after 40 s is not caught
            // here, and its TimeoutException reaches the caller.
            return false;
        } finally {
            // back to the caller's timeout
            SWTBotPreferences.TIMEOUT = timeout;
        }
    }

    public void waitUntilShellIsActive(String shellId) {
        bot.waitUntil(Conditions.shellIsActive(shellId));
    }

    /**
     * Generic method used for insert the information about the element's child
     *
     * @param childs      ,optional child element if Muleisoft element definition
     *                    have it, the keys will be like choice_N
     * @param description ,form_display_name for the child element template, for
     *                    example: echo-configuration, sticky-configuration
     * @param type
     */
    public void setChildFields(Map<String, ChildElementWrapper> childs, ControllerGroup.ChildDescriptionType description,
                               ElementComponent.AttributeType type) {
        // Selecting the child's radio by caption comes before filling its attributes. Dynamic
        // metadata is always off for child attributes.
        for (String childName : childs.keySet()) {
            ChildElementWrapper child = childs.get(childName);
            ControllerWrapper controller = child.getController(description);
            Map<String, AttributeWrapper> attrList = type.equals(ElementComponent.AttributeType.REQUIRED) ? controller.getRequiredAttributes()
                    : controller.getOptionalAttributes();
            logger.debug("ChildElement controller name :: " + controller.getCaption());
            this.selectRadio(controller.getCaption());

            this.setAttributeFields(attrList, false);
        }
    }

    public void basicSetAttributeFields(Map<String, AttributeWrapper> attributes, boolean withDynamicMetadata,
                                        boolean asPlaceHolder) {
        for (String attrName : attributes.keySet()) {
            AttributeWrapper attr = attributes.get(attrName);
            // config-ref and empty values are skipped here, so clearing a field has to go through
            // setAttributeField directly, as clearFields does.
            if (!StringUtils.equals(attr.getXmlName(), "config-ref") && !StringUtils.isEmpty(attr.getValue())) {
                setAttributeField(attr, withDynamicMetadata, asPlaceHolder);
            }
        }
    }

    /**
     * method used for insert data in the attributes required o optional in the
     * global elements properties popup, in the attribute model should be defined
     * if it is required or optional
     *
     * @param attributes ,map having as key the attribute xmlName and as a Value
     *                   the AttributeWrapper object
     */
    public void setAttributeFields(Map<String, AttributeWrapper> attributes, boolean withDynamicMetadata) {
        basicSetAttributeFields(attributes, withDynamicMetadata, false);
    }

    public void setAttributeFieldsAsPlaceHolder(Map<String, AttributeWrapper> attributes, boolean withDynamicMetadata) {
        basicSetAttributeFields(attributes, withDynamicMetadata, true);
    }

    /**
     * Take as entry param an Attribute then choose how to set the attribute value
     * depending his type:
     * <p/>
     * 1.- password (by type or caption): set as a password field
     * 2.- enum: selected in a drop down list
     * 3.- type-chooser: selected in an editable combo
     * 4.- boolean: set as a check box state
     * 5.- element-controller-list: created as a list from a JSON list value
     * 6.- default: set as styled text
     *
     * @param attr                Attribute whose value will be set
     * @param withDynamicMetadata Boolean that describe if we support dynamic
     *                            metadata or not
     * @param asPlaceHolder       if true, the attribute placeholder is used as
     *                            value instead of the attribute value
     */
    public void setAttributeField(AttributeWrapper attr, boolean withDynamicMetadata, boolean asPlaceHolder) {
        String type = attr.getType();
        // Only the password and styled-text branches receive this value. The other branches read
        // the attribute directly, so asPlaceHolder has no effect on them.
        String value = asPlaceHolder ? attr.getPlaceHolder() : attr.getValue();
        logger.debug("Set attribute -> " + attr.getCaption() + " :: of type -> " + type + " :: with value -> "
                + value);

        // The password check runs first, so an attribute captioned "password" goes to a password
        // field whatever its type.
        if (StringUtils.equals(type, "password") || StringUtils.equalsIgnoreCase(attr.getCaption(), "password")) {
            setPasswordField(attr, value);
        } else if (StringUtils.equals(type, "enum")) { // a drop down list
            selectionHandler.selectInDropDown(attr);
        } else if (StringUtils.equals(type, "type-chooser")) { // an editable combo
            selectionHandler.selectInCombo(attr, withDynamicMetadata);
        } else if (StringUtils.equals(type, "boolean")) { // a check box
            setCheckBoxState(attr);
        } else if (StringUtils.equals(type, "element-controller-list")) { // a list of Objects
            createList(attr);
        } else { // if it is a string or a plain text
            setStyledText(attr, value);
        }

    }

    /**
     * TODO:this method need to be generalized for handling different type of
     * collections We are assuming that we get it a String Collection with the next
     * format: ["element1","element2","element3"]
     *
     * @param attr
     */
    private void createList(AttributeWrapper attr) {
        // An empty value leaves the list untouched and skips the timeout reset below.
        if (!StringUtils.isEmpty(attr.getValue())) {
            Gson gson = new GsonBuilder().create();
            String[] elements = null;
            try {
                // The value must be a JSON array of strings, e.g. ["a","b"] gives 2 elements. A
                // bare a fails to parse and is rethrown with a message suggesting [a].
                elements = gson.fromJson(attr.getValue(), String[].class);
            } catch (JsonSyntaxException ex) {
                logger.error("Attribute: " + attr.getXmlName() + " with value: " + attr.getValue()
                        + " is not defined like a JSON list, please change it to: [" + attr.getValue() + "]");
                throw new JsonSyntaxException(
                        "Attribute: {" + attr.getXmlName() + "} with value: {" + attr.getValue() + "} is not defined like a JSON list, please change it to: {["
                                + attr.getValue() + "]}");
            }

            bot.radioInGroup("Create Object manually", attr.getGroup()).click();
            bot.buttonInGroup("...", attr.getGroup()).click();
            bot.sleep(1000);

            /*
             * setting a timeout of 2 seconds
             */
            BotTimeoutHandler.set(2000);
            // The list node is taken as the first root item of the first tree in the open dialog.
            SWTBotTreeItem list = bot.tree().getAllItems()[0];
            if (elements.length > 0) {
                // adding the right amount of elements
                if (elements.length > list.getItems().length) {
                    // Adds only the shortfall with toolbar button 0. For example, 3 elements and 1
                    // existing item gives 2 clicks.
                    int missingItems = elements.length - list.getItems().length;
                    for (int i = 0; i < missingItems; i++) {
                        bot.toolbarButton(0).click();
                    }
                } // removing the exceeded elements
                else {
                    // Removes the first item on each pass and re-reads the count, so 1 element
                    // against 3 items removes two items. When the counts are already equal,
                    // nothing is removed.
                    while (elements.length < list.getItems().length) {
                        list.getItems()[0].select().doubleClick();
                        bot.toolbarButton(1).click();
                    }
                }

                // setting the values of the elements
                int itemIndex = 0;
                /*
                 * try to open the shell, in case it is already open, ignore and continue.
				 */
                try {
                    // If the select-then-click fails, the item is clicked without selecting it.
                    list.select().click();
                } catch (Exception e) {
                    logger.debug("Exception thrown on select click: " + e.getMessage());
                    if (e.getCause() != null) {
                        logger.debug("Exception thrown on select click: " + e.getCause().getMessage());
                    }
                    logger.debug("Retry without select");
                    list.click();
                }
                logger.debug("PRE iteration on " + list.getItems().length + " elements");
                // Items are filled by position with elements[itemIndex]. The resizing above makes
                // the item count equal the element count, so the index stays in range.
                for (SWTBotTreeItem item : list.getItems()) {
                    logger.debug("PRE item select click " + item.getText());
                    item.select().click();
                    bot.toolbarButton(2).click();
                    bot.textWithLabel("Value").setText(elements[itemIndex]);
                    clickButton("OK");
                    itemIndex++;
                }
                // The per-item OK closes each value dialog, and this second OK closes the list
                // dialog.
                clickButton("OK");
                bot.sleep(2000);
            }
            BotTimeoutHandler.reset();
        }
    }

    private void setCheckBoxState(AttributeWrapper attr) {
        SWTBotCheckBox cBox = bot.checkBox(attr.getCaption());
        // Only "true", in any case, selects the box. Any other value, including null, deselects
        // it.
        if (StringUtils.equalsIgnoreCase(attr.getValue(), Boolean.toString(true))) {
            cBox.select();
        } else {
            cBox.deselect();
        }
    }

    private void setPasswordField(AttributeWrapper attr, String value) {
        bot.textWithLabelInGroup(attr.getLabel(), attr.getGroup()).setText(value);
    }

    private void setStyledText(AttributeWrapper attr, String value) {
        // The lookup depends on which of caption and group are set, but the widget is found by
        // label. With both empty, nothing is set.
        if (StringUtils.isEmpty(attr.getCaption()) || StringUtils.isEmpty(attr.getGroup())) {
            if (!StringUtils.isEmpty(attr.getCaption())) {
                bot.styledTextWithLabel(attr.getLabel()).setText(value);
            } else if (!StringUtils.isEmpty(attr.getGroup())) {
                bot.styledTextInGroup(attr.getGroup()).setText(value);
            }
        } else {
            bot.styledTextWithLabelInGroup(attr.getLabel(), attr.getGroup()).setText(value);
        }
    }

    /**
     * Creates a maven project given the name and the MUle runtime
     *
     * @param name
     * @param runtimeIndex
     */
    public String createNewMavenizedProject(String name, Integer runtimeIndex) {
        return createNewProject(name, runtimeIndex, true);
    }

    /**
     * Creates a project given the name and the MUle runtime
     *
     * @param name
     * @param runtimeIndex
     */
    public String createNewProject(String name, Integer runtimeIndex) {
        return createNewProject(name, runtimeIndex, false);
    }

    /**
     * Creates a project given the name, the MUle runtime and whether Maven should
     * be used to compile it
     *
     * @param name
     * @param runtimeIndex
     */
    private String createNewProject(String name, Integer runtimeIndex, Boolean mavenize) {
        
        /*
         * Set timeout to open project wizard
		 */
        BotTimeoutHandler.set(30000);

        // 30 s covers opening the wizard. The wizard steps then use 15 s.
        bot.menu("File").menu("New").menu("Mule Project").click();
        
        /*
         * Set timeout for the wizard steps
		 */
        BotTimeoutHandler.set(15000);

        // The wizard shell is kept so its closing can be awaited after Finish.
        SWTBotShell projectShell = bot.activeShell();
        projectShell.activate();
        bot.waitUntil(Conditions.shellIsActive("New Mule Project"));

        bot.tableInGroup("Runtime").select(runtimeIndex);
        bot.textWithLabelInGroup("Project Name:", "").setText(name);

        if (mavenize) {
            // Clicking toggles the box, so this relies on Maven Settings starting unchecked.
            bot.checkBoxInGroup("Maven Settings").click();
        }

        clickButton("Next >");
        
        // The project location is read from the second wizard page before Finish, and it is what
        // this method returns.
        String projectPath = bot.textWithLabel("Location:").getText();

        bot.radio(1).click();
        clickButton("Finish");
        bot.waitUntil(Conditions.shellCloses(projectShell));
        
        /*
         * Reset timeout to default value
		 */
        BotTimeoutHandler.resetToDefault();
        return projectPath;
    }

    public void deleteProject(String projectName) {
        BotTimeoutHandler.set(15000);
        SWTBotView projectExplorerView = bot.viewByTitle("Package Explorer");
        Tree projectTree = bot.widget(WidgetMatcherFactory.widgetOfType(Tree.class), projectExplorerView.getWidget());
        SWTBotTree projects = new SWTBotTree(projectTree);
        projects.select(projectName);

        bot.menu("Edit").menu("Delete").click();
        SWTBotShell deleteShell = bot.activeShell();
        // Clicks the first check box in the delete dialog. A click toggles the box, so its
        // starting state matters.
        bot.checkBox().click();
        clickButton("OK");
        try {
            // The delete dialog may vanish before the wait starts, so a timeout here is ignored.
            BotTimeoutHandler.set(200);
            bot.waitUntil(Conditions.shellCloses(deleteShell));
        } catch (TimeoutException e) {
            // delete dialog may be closed or not, if it is closed (without the
            // scrollbar)
            // the shell dissapears quick.
        }

        try {
            // Continue only appears in a follow-up dialog. When it is absent, the lookup throws
            // and deletion is treated as done.
            bot.button("Continue").click();
            waitUntilShellCloses("Delete Resources");
        } catch (WidgetNotFoundException e) {
            // This means that there is no resources like lib folders or other
            // dependencies
        } catch (TimeoutException e) {
            // No Reference found
        }
        projectExplorerView.setFocus();
        BotTimeoutHandler.resetToDefault();
    }

    /**
     * This method saves all open editors
     */
    public void saveAllEditors() {
        bot.saveAllEditors();
    }

    /**
     * Selects a config item from the config-ref list
     *
     * @param configName : config item name
     */
    public void selectConfig(String configName) {
        selectItemInCombo("Connector Configuration:", configName);

    }

    /**
     * Selects an operation item from the list of operations
     *
     * @param optName : operation item name
     */
    public void selectOperation(String optName) {
        selectItemInCombo("Operation:", optName);
    }

    private void selectItemInCombo(String comboLabel, String item) {
        // Waits for the combo first so setSelection does not run before the widget exists.
        waitForWidgetToAppear(Combo.class, comboLabel, "Basic Settings");
        bot.comboBoxWithLabelInGroup(comboLabel, "Basic Settings").setSelection(item);
    }

    /**
     * Null label or group drops that criterion from the matcher. With both null, it waits for any
     * widget of the type.
     */
    public void waitForWidgetToAppear(Class<? extends Widget> type, String label, String group) {
        Matcher<Widget> matcher = null;
        if (label != null && group != null) {
            matcher = org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.allOf(
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.widgetOfType(type),
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.withLabel(label),
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.inGroup(group));
        } else if (label != null) {
            matcher = org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.allOf(
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.widgetOfType(type),
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.withLabel(label));
        } else if (group != null) {
            matcher = org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.allOf(
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.widgetOfType(type),
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.inGroup(group));
        } else {
            matcher = org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.allOf(
                    org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory.widgetOfType(type));
        }
        bot.waitUntilWidgetAppears(Conditions.waitForWidget(matcher));
    }

    public SWTBotView selectView(String title) {
        SWTBotView view = null;
        Iterator<SWTBotView> viewIt = bot.views().iterator();
        boolean found = false;
        while (viewIt.hasNext() && !found) {
            view = viewIt.next();
            // The title match ignores case, and the first matching view gets focus.
            if (view.getTitle().equalsIgnoreCase(title)) {
                view.setFocus();
                found = true;
            }
        }
        // Throws WidgetNotFoundException rather than returning null when no view has the title.
        if (!found) {
            throw new WidgetNotFoundException("No view found with title " + title);
        }
        return view;
    }

    /**
     * Mutates each wrapper in the caller's map to an empty value. It then bypasses the empty-value
     * filter of basicSetAttributeFields so that the widgets really get cleared.
     */
    public void clearFields(Map<String, AttributeWrapper> fields) {
        for (String key : fields.keySet()) {
            AttributeWrapper attribute = fields.get(key);
            attribute.setValue("");
            setAttributeField(attribute, false, false);
        }
    }

    public void closeAllShells() {
        bot.closeAllShells();
    }

    public void closeAllEditors() {
        bot.closeAllEditors();
    }

    public SWTBotTreeItem selectProject(String projectName) {
        SWTBotView projectExplorerView = bot.viewByTitle("Package Explorer");
        Tree projectTree = bot.widget(WidgetMatcherFactory.widgetOfType(Tree.class), projectExplorerView.getWidget());
        SWTBotTree project = new SWTBotTree(projectTree).select(projectName);
        // Waits out a "User Operation Is Waiting" dialog, which returns at once when none is
        // shown.
        waitUntilShellCloses("User Operation Is Waiting");
        project.setFocus();
        bot.sleep(500);
        return project.getTreeItem(projectName);
    }

    // saves the editors, selects problem views and waits for any progress bar.
    public void selectProblemsView() {
        saveAllEditors();
        selectView("Problems");
        waitUntilProgressBarIsClosed();
        saveAllEditors();
        bot.sleep(3000);
    }

    /**
     * Execute the Test Connection button from the global config element wait for
     * the progress information bar to be closed and extract the text from the the
     * label just above the animated gif
     *
     * @return : String
     */
    public String doConnectivityTest() {
        long timeout = SWTBotPreferences.TIMEOUT;
        BotTimeoutHandler.set(20000);
        clickButton("Test Connection...");
        waitUntilShellCloses("Progress Information");
        bot.sleep(1000);
        // The caller's timeout is restored before the result label is read. The result is
        // lower-cased so callers can compare it without regard to case.
        SWTBotPreferences.TIMEOUT = timeout;
        return bot.label(1).getText().toLowerCase();
    }

    /**
     * Closes the connectivity test result and waits for the Global Config widget
     * to be active again
     */
    public void closeConnectivityWidget() {
        clickButton("OK");
        waitUntilShellIsActive("Global Element Properties");
    }

    public Boolean isShellOpen(String shellName) {
        Boolean isShellOpen;
        try {
            // Returns false when no shell has the name, instead of throwing.
            isShellOpen = bot.shell(shellName).isOpen();
        } catch (WidgetNotFoundException e) {
            isShellOpen = false;
        }
        return isShellOpen;
    }

    /**
     * Clicks only when the state differs, so repeated calls leave the box unchecked.
     */
    public void unCheck(String checkBoxLabel) {
        if (bot.checkBox(checkBoxLabel).isChecked()) {
            bot.checkBox(checkBoxLabel).click();
        }

    }

    /**
     * Clicks only when unchecked, so repeated calls leave the box checked.
     */
    public void check(String checkBoxLabel) {
        if (!bot.checkBox(checkBoxLabel).isChecked()) {
            bot.checkBox(checkBoxLabel).click();
        }
    }

}
