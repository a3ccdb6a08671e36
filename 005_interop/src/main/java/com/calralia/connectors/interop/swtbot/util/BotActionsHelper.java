/*
 * Drives an Eclipse workbench through SWTBot to set up and check connector configurations in UI
 * tests. It opens the global element dialog, fills each attribute widget according to the
 * attribute's type string, creates and deletes projects, picks views and combo entries, and runs a
 * connection test. All actions go through the one SWTGefBot and the one SelectionHandler that each
 * instance holds. Timeouts are changed through BotTimeoutHandler before waits, and several methods
 * catch SWTBot's not-found and timeout exceptions, so a dialog that never appears or never closes
 * does not stop the caller.
 */
package com.calralia.connectors.interop.swtbot.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import org.eclipse.swtbot.swt.finder.widgets.SWTBotCheckBox;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotShell;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTree;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTreeItem;
import org.eclipse.swtbot.swt.finder.widgets.TimeoutException;
import org.hamcrest.Matcher;

public class BotActionsHelper {

	private Logger logger = Logger.getLogger(BotActionsHelper.class);
	
	private SWTGefBot bot = new SWTGefBot();
	
	private SelectionHandler selectionHandler = new SelectionHandler();
	
	public BotActionsHelper() {
		super();
	}
	
	public void clickButton(String buttonLabel){
		bot.button(buttonLabel).click();
	}
	
	public void selectRadio(String radioButtonLabel){
		bot.radio(radioButtonLabel).click();
	}
	
	/**
	 * Focuses the named view and presses its Add toolbar button. The type chooser step runs only
	 * when the shell that comes up is titled Choose Global Type; otherwise the properties dialog
	 * is expected to open directly. Ends with Global Element Properties active, so later field
	 * lookups land in it.
	 */
	public void openGlobalConfigWindow(ConnectorProperties connectorProperties, String viewName){
		bot.viewByTitle(viewName).setFocus();
		bot.toolbarButtonWithTooltip("Add").click();
		if(bot.activeShell().getText().equalsIgnoreCase("Choose Global Type")){
			selectionHandler.selectConfigType(connectorProperties);
			clickButton("OK");
		}
		SWTBotShell configRef = bot.shell("Global Element Properties");
		configRef.activate().setFocus();
	}
	
	/**
	 * Confirms the dialog and waits up to 30 seconds for it to close. Both a missing dialog and
	 * one that stays open are swallowed, so the caller cannot tell which happened, and the 30
	 * second timeout stays set afterward.
	 */
	public void closeGlobalConfigWindow(){
		try{
			clickButton("OK");
			SWTBotShell configRef = bot.shell("Global Element Properties");
			// The longer timeout is set only after the OK click and the shell lookup, so those two
			// run under whatever timeout was already in force.
			BotTimeoutHandler.set(30000L);
			bot.waitUntil(Conditions.shellCloses(configRef));
		}
		catch(WidgetNotFoundException e){
			//Do nothing if the config window hasn't been open
		}
		catch(TimeoutException te){
			// It just doesn't close
		}
	}
	
	public void waitUntilProgressBarIsClosed(){
		waitUntilShellCloses("Progress Information");
	}
	
	public void waitUntilShellCloses(String shellText){
		try{
			logger.debug("Wait until " + shellText +  " closes");
			// The 200 ms lookup makes an absent shell fail fast with WidgetNotFoundException; only
			// a found shell gets the 40 s close wait. Reset is called only on the not-found path,
			// and a TimeoutException from the close wait is not caught here.
			BotTimeoutHandler.set(200L);
			SWTBotShell shell = bot.shell(shellText);
			BotTimeoutHandler.set(40000L);
			bot.waitUntil(Conditions.shellCloses(shell));
		}
		catch(WidgetNotFoundException e){
			// The shell is not there
			BotTimeoutHandler.reset();
		}
	}
	
	public void waitUntilShellIsActive(String shellId){
		bot.waitUntil(Conditions.shellIsActive(shellId));
	}
	
	/**
	 * For each child, takes the controller for the given description, clicks the radio named by
	 * the controller's caption, then fills either its required or its optional attributes, always
	 * without dynamic metadata.
	 */
	public void setChildFields(Map<String, ChildElementWrapper> childs, ControllerGroup.ChildDescriptionType description, ElementComponent.AttributeType type){
		for(String childName : childs.keySet()){

			ControllerWrapper controller = childs.get(childName).getController(description);
			Map<String, AttributeWrapper> attrList = type.equals(ElementComponent.AttributeType.REQUIRED)?controller.getRequiredAttributes():controller.getOptionalAttributes();
			logger.debug("ChildElement controller name :: " + controller.getCaption());
			selectRadio(controller.getCaption());
			setAttributeFields(attrList, false);
		}
	}
	
	public void setAttributeFields(Map<String, AttributeWrapper> attributes, boolean withDynamicMetadata) {
		for(String attrName : attributes.keySet()){
			AttributeWrapper attr = attributes.get(attrName);
			
			// The config-ref attribute and empty values are skipped
			if(!StringUtils.equals(attr.getXmlName(), "config-ref")){
				if(!StringUtils.isEmpty(attr.getValue())){
					setAttributeField(attr, withDynamicMetadata);
				}
			}
		}
	}
	
	/**
	 * Chooses a widget by the type string. The password branch is taken when the type is password
	 * or when the caption equals password ignoring case. Any other type, including null, falls
	 * through to the styled text branch.
	 */
	public void setAttributeField(AttributeWrapper attr, boolean withDynamicMetadata){
		String type = attr.getType();
		logger.debug("Set attribute -> " + attr.getCaption() + " :: of type -> " +  type + " :: with value -> " + attr.getValue());
		//If it is a password field
		if(StringUtils.equals(type, "password") || StringUtils.equalsIgnoreCase(attr.getCaption(), "password")){
			setPasswordField(attr);
		}
		// Or an enumerated drop down
		else if(StringUtils.equals(type, "enum")){
			selectionHandler.selectInDropDown(attr);			
		}
		// Or a combo box
		else if(StringUtils.equals(type, "type-chooser")){
			selectionHandler.selectInCombo(attr, withDynamicMetadata);
		}
		// or a Check box
		else if(StringUtils.equals(type, "boolean")){
			setCheckBoxState(attr);
		}
		// or a "Set" of elements
		else if(StringUtils.equals(type, "element-controller-list")){
			createList(attr);
		}
		// or a simple text field
		else{
			setStyledText(attr);
		}
	}
	
	/**
	 * The value is a JSON string array, e.g. ["a","b"]. The manual-creation radio and the ...
	 * button in the attribute's group open an editor whose tree holds the list under its first
	 * root item.
	 */
	private void createList(AttributeWrapper attr){
		if(!StringUtils.isEmpty(attr.getValue())){
			Gson gson = new GsonBuilder().create();
			String []elements = gson.fromJson(attr.getValue(), String[].class);

			bot.radioInGroup("Create Object manually", attr.getGroup()).click();
			bot.buttonInGroup("...", attr.getGroup()).click();
			
			// Fixed pause before the tree is read; getAllItems()[0] takes the first root of the
			// first tree found.
			bot.sleep(1000);
			SWTBotTreeItem list = bot.tree().getAllItems()[0];
			
			if(elements.length > 0){
				// Brings the item count to the array length: 3 elements against 1 item clicks
				// toolbar button 0 twice, while 1 element against 3 items removes the first item
				// twice through button 1. The loop re-reads the item list on each pass.
				if(elements.length > list.getItems().length){
					int missing = elements.length - list.getItems().length;
					for(int i = 0; i < missing ; i++){
						bot.toolbarButton(0).click(); //ADD
					}
				}
				else{
					while (elements.length < list.getItems().length){
						list.getItems()[0].select().doubleClick();
						bot.toolbarButton(1).click(); //REMOVE
					}
				}
				
				int itemIndex = 0;
				list.select().doubleClick();
				// Each item is opened with toolbar button 2 and its Value is set from the element
				// at the same position, so the counts must match here because itemIndex indexes
				// elements directly.
				for(SWTBotTreeItem  item:list.getItems()){
					item.select().doubleClick();
					bot.toolbarButton(2).click();
					bot.textWithLabel("Value").setText(elements[itemIndex]);
					clickButton("OK");
					itemIndex++;
				}
				
				clickButton("OK");
				bot.sleep(1000);
			}
		}
	}
	
	private void setCheckBoxState(AttributeWrapper attr) {
		SWTBotCheckBox cBox = bot.checkBox(attr.getCaption());
		// Any value other than true, ignoring case, including null or empty, unchecks the box.
		if(StringUtils.equalsIgnoreCase(attr.getValue(),Boolean.toString(true))){
			cBox.select();
		}
		else{
			cBox.deselect();
		}
	}
	
	private void setPasswordField(AttributeWrapper attr){
		// Located by the attribute's label within its group.
		bot.textWithLabelInGroup(attr.getLabel(), attr.getGroup()).setText(attr.getValue());
	}
	
	private void setStyledText(AttributeWrapper attr){
		// The branch is picked by which of caption and group are set, but the label is what gets
		// searched for. With neither set, nothing is typed.
		if(!StringUtils.isEmpty(attr.getCaption()) && !StringUtils.isEmpty(attr.getGroup())){
			bot.styledTextWithLabelInGroup(attr.getLabel(), attr.getGroup()).setText(attr.getValue());
		}
		else if(!StringUtils.isEmpty(attr.getCaption())){
			bot.styledTextWithLabel(attr.getLabel()).setText(attr.getValue());
		}
		else if(!StringUtils.isEmpty(attr.getGroup())){
			bot.styledTextInGroup(attr.getGroup()).setText(attr.getValue());
		}
	}
	
	public String createNewMavenizedProject(String name, Integer runtimeIndex){
		return createNewProject(name, runtimeIndex,true);
	}
	
	public String createNewProject(String name, Integer runtimeIndex){
		return createNewProject(name, runtimeIndex,false);
	}
	
	/**
	 * Goes through File > New > Mule Project, picks the runtime row by index, names the project,
	 * ticks Maven Settings when asked, and moves to the next page. There it reads the Location
	 * text, clicks the radio at index 1 and finishes, returning the location read before Finish.
	 */
	@SuppressWarnings("static-access")
	private String createNewProject(String name, Integer runtimeIndex, Boolean mavenize){
		BotTimeoutHandler.set(30000L);
		bot.menu("File").menu("New").menu("Mule Project").click();
		
		BotTimeoutHandler.set(15000L);
		// The active shell is captured right after the menu click, so the final wait watches that
		// same shell close.
		SWTBotShell projectShell = bot.activeShell();
		projectShell.activate();
		
		bot.waitUntil(Conditions.shellIsActive("New Mule Project"));

		//Select the runtime
		bot.tableInGroup("Runtime").select(runtimeIndex);
		
		//Enter a name for the project
		bot.textWithLabelInGroup("Project Name:", "").setText(name);
		
		//If maven settings are needed to be set...
		if(mavenize){
			bot.checkBoxInGroup("Maven Settings").click();
		}
		
		// Set everything and go to next step
		clickButton("Next >");

		//Get project Path
		String projectPath = bot.textWithLabel("Location:").getText();
		
		bot.radio(1).click();
		
		//Done!! Create the project
		clickButton("Finish");
		
		bot.waitUntil(Conditions.shellCloses(projectShell));
		
		BotTimeoutHandler.resetToDefault();
		
		return projectPath;
	}
	
	/**
	 * Selects the project in the Package Explorer tree and deletes it through the Edit menu. The
	 * short close wait and the later Continue click are both optional steps whose failures are
	 * ignored.
	 */
	public void deleteProject(String projectName){
		BotTimeoutHandler.set(15000L);
		SWTBotView projectExplorerView = bot.viewByTitle("Package Explorer");
		Tree projectTree = bot.widget(WidgetMatcherFactory.widgetOfType(Tree.class), projectExplorerView.getWidget());
		SWTBotTree projects = new SWTBotTree(projectTree);
		projects.select(projectName);
		bot.menu("Edit").menu("Delete").click();
		
		SWTBotShell deleteShell = bot.activeShell();
		// bot.checkBox() takes the first checkbox found, ticked before OK.
		bot.checkBox().click();
		clickButton("OK");
		
		try{
			BotTimeoutHandler.set(200L);
			bot.waitUntil(Conditions.shellCloses(deleteShell));
		}catch(TimeoutException te){
			//The shell should be closed but it isn't; continue
		}
		
		try{
			// When no Continue button exists, this lookup fails under the 200 ms timeout that is
			// still set, and the exception is dropped.
			bot.button("Continue").click();
			waitUntilShellCloses("Delete Resources");	
			}catch(WidgetNotFoundException we){}
			catch(TimeoutException te){}
		projectExplorerView.setFocus();
		
		BotTimeoutHandler.resetToDefault();
	}
	
	public void saveAllEditors(){
		bot.saveAllEditors();
	}
	
	public void selectConfig(String configName){
		selectItemInCombo("Connector Configuration:", configName);
	}
	
	public void selectOperation(String optName){
		selectItemInCombo("Operation:", optName);
	}
	
	private void selectItemInCombo(String comboLabel, String item){
		// Waits for a combo with that label inside Basic Settings, so the selection is not
		// attempted before the combo exists.
		waitForWidgetToAppear(Combo.class,comboLabel,"Basic Settings");
		bot.comboBoxWithLabelInGroup(comboLabel, "Basic Settings").setSelection(item);
	}
	
	@SuppressWarnings({ "restriction", "unchecked" })
	public void waitForWidgetToAppear(Class<? extends  Widget> type,String label, String group){
		Matcher<Widget> matcher;
		if(label != null && group != null){
			matcher =  WidgetMatcherFactory.allOf(WidgetMatcherFactory.widgetOfType(type), WidgetMatcherFactory.withLabel(label), WidgetMatcherFactory.inGroup(group));
		}
		else if(label != null){
			matcher =  WidgetMatcherFactory.allOf(WidgetMatcherFactory.widgetOfType(type), WidgetMatcherFactory.withLabel(label));
		}
		else if(group != null){
			matcher =  WidgetMatcherFactory.allOf(WidgetMatcherFactory.widgetOfType(type), WidgetMatcherFactory.inGroup(group));
		}
		else{
			matcher =  WidgetMatcherFactory.allOf(WidgetMatcherFactory.widgetOfType(type));
		}
		bot.waitUntilWidgetAppears(Conditions.waitForWidget(matcher));
	}
	
	/**
	 * Scans open views in order and focuses the first whose title matches ignoring case. Throws
	 * WidgetNotFoundException when none matches, so null is never returned.
	 */
	public SWTBotView selectView(String title){
		SWTBotView view = null;
		Iterator<SWTBotView> viewIt = bot.views().iterator(); 
		boolean found = false;
		while(viewIt.hasNext() && !found){
			view = viewIt.next();
			if(view.getTitle().equalsIgnoreCase(title)){
				view.setFocus();
				found = true;
			}
		}
		if(!found){
			throw new WidgetNotFoundException("No view found with title " + title);
		}
		return view;
	}
	
	/**
	 * Blanks each value on the wrapper itself and then pushes it to the UI. A boolean field ends
	 * up unchecked, and a list field is left untouched because createList skips empty values.
	 */
	public void clearFields(Map<String, AttributeWrapper> fields){
		for(String key : fields.keySet()){
			AttributeWrapper attribute = fields.get(key);	
			attribute.setValue("");
			this.setAttributeField(attribute,false);
		}	
	}
	
	public void closeAllShells(){
		bot.closeAllShells();
	}
	
	public void closeAllEditors(){
		bot.closeAllEditors();
	}

	/**
	 * Selects the project in Package Explorer, waits out any User Operation Is Waiting dialog,
	 * focuses the tree and pauses half a second before returning the item with that name.
	 */
	public SWTBotTreeItem selectProject(String projectName) {
		
		//Select an element in the package explorer
		SWTBotView projectExplorerView = bot.viewByTitle("Package Explorer");
		Tree projectTree = bot.widget(WidgetMatcherFactory.widgetOfType(Tree.class), projectExplorerView.getWidget());
		SWTBotTree project = new SWTBotTree(projectTree).select(projectName);
		waitUntilShellCloses("User Operation Is Waiting");
		project.setFocus();
		
		
		bot.sleep(500);
		
		//Return the project
		return project.getTreeItem(projectName);
	}
	
	/**
	 * Saves before and after switching to Problems and waiting for the progress dialog, then waits
	 * a fixed 3 seconds.
	 */
	public void selectProblemsView() {
		saveAllEditors();
		selectView("Problems");
		waitUntilProgressBarIsClosed();
		saveAllEditors();
		
		bot.sleep(3000);
		
	}
	
	/**
	 * Runs the test under a 20 s timeout and returns the text of the label at index 1, lowercased,
	 * so the result depends on that label's position in the current shell.
	 */
	public String doConnectivityTest(){
		BotTimeoutHandler.set(20000L);
		clickButton("Test Connection...");
		waitUntilShellCloses("Progress Information");
		bot.sleep(1000);
		BotTimeoutHandler.reset();
		return bot.label(1).getText().toLowerCase();
	}
	
	/**
	 * Dismisses the result with OK and waits until Global Element Properties is the active shell
	 * again.
	 */
	public void closeConnectivityWidget(){
		//Close the connectivity test widget
		clickButton("OK");
		waitUntilShellIsActive("Global Element Properties");
	}
}
