package com.calralia.connectors.interop.swtbot.util;

import com.calralia.connectors.interop.exception.FlowHandlerException;
import com.calralia.connectors.interop.swtbot.util.studio.StudioGeneralLabels;
import com.calralia.connectors.interop.swtbot.util.studio.StudioWidgetLabels;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.swtbot.eclipse.gef.finder.SWTGefBot;
import org.eclipse.swtbot.eclipse.gef.finder.widgets.SWTBotGefEditPart;
import org.eclipse.swtbot.eclipse.gef.finder.widgets.SWTBotGefEditor;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotShell;

/**
 * This class is responsible for handling tasks related to the creation of flows on Mule Studio.
 */
public class FlowHandler {

    /** Logger instance to handle logger level*/
    private final Logger logger = Logger.getLogger(FlowHandler.class);

    /** Instance of a studio handler */
    private final BotActionsHelper studioBot;

    /** Component name and counter */
    private HashMap<String, Integer> componentIndexCache;

    /** Instance of a Gef bot */
    private final SWTGefBot gefbot;

    /** Editor that displays for Gef (in our case Mule Studio) */
    private SWTBotGefEditor editor;

    public FlowHandler(SWTGefBot bot){
        this.studioBot = new BotActionsHelper();
        this.componentIndexCache = new HashMap<String, Integer>();
        this.gefbot = bot;
    }

    /**
     * Reset the component cache
     */
    public void resetComponents(){
        componentIndexCache = new HashMap<String, Integer>();
    }

    /**
     * Create a Mule Flow using the supplied steps which is an array of string representing the event source and
     * the subsequent processors . Performs the actual act of creating the mule flow
     * Components:
     * - Use Names
     * Note 1: It is required that the components are supplied
     * @param projectName Name of the project	
     * @param toolVersion Tool version of the cloud connectors
     * @param steps Sequence of steps
     * @return Editor instance  
     */
    public SWTBotGefEditor createFlow(String projectName, String toolVersion, String... steps){
        LinkedList<String> flowSteps = new LinkedList<String>(Arrays.asList(steps));

        return createFlow(projectName, toolVersion, flowSteps);
    }

    /**
     * Calling this advances componentIndexCache for every step.
     */
    private LinkedList<String> convertToIndexedSteps(LinkedList<String> steps) {
        LinkedList<String> namedSteps = new LinkedList<String>();

        for (String component : steps){
            String name = component + "_" + getComponentIndex(component);
            namedSteps.add(name);
        }

        return namedSteps;
    }

    /**
     * Creates a flow using the list of components supplied
     * @param projectName Name of the project	
     * @param toolVersion Tool version of the cloud connectors
     * @param steps Sequence of steps; the list is consumed while the flow is built
     * @return Editor
     */
    public SWTBotGefEditor createFlow(String projectName, String toolVersion, LinkedList<String> steps){

        // Restarts every counter at 1, so ids from an earlier flow no longer pass getElementId.
        resetComponents();
        // Selects the project where components Must be placed
        studioBot.selectProject(projectName);
        // steps needs at least two entries. An empty list fails at removeFirst and a single entry
        // fails at the following removeLast, both with NoSuchElementException.
        logger.debug("- Create Flow");

        // Each step becomes name_N, where N counts repeats of that name in this flow, so
        // ["HTTP","Mongo","Mongo"] gives ["HTTP_1","Mongo_1","Mongo_2"]. The endpoint's entry
        // stays at the head and is never removed, so taking both lists from the tail keeps them
        // aligned.
        LinkedList<String> indexedSteps = convertToIndexedSteps(steps);
        // Get the first element of the list
        String endpoint = steps.removeFirst();
        // Creates the endpoint, inits the flow
        initializeFlowWithEndpoint(projectName, endpoint);

        // Gets the next tool in the flow
        String currentTool = steps.removeLast();
        // Components are placed from the last step backwards. The last step is dropped onto the
        // endpoint, and each earlier step is dropped onto the component placed just before it.
        String current_nameInFlow = indexedSteps.removeLast();

        // Relies on this.editor, which initializeFlowWithEndpoint has just set.
        activateCloudConnector(this.editor, currentTool);
        logger.debug("-- Expected tool :: " + currentTool);
        logger.debug("-- Current tool selected :: " + this.editor.getActiveTool().getLabel());
        // Drops the active tool onto the endpoint
        this.editor.getEditPart(endpoint).click(new Point(140, 120));
        // The endpoint keeps its plain step name; only the components after it are renamed with an
        // index.
        logger.debug("-- Clicked edit part :: " + endpoint);
        // Select the tool version
        selectToolVersion(toolVersion);
        logger.debug("-- ToolVersion :: " + toolVersion );
        // Change the display name
        changeToolNameInFlow(currentTool, current_nameInFlow);
        logger.debug("-- Change Tool  "  + currentTool + "  Name :: " + current_nameInFlow );

        // Remembers the current component as the previous one of the flow
        String prevTool = current_nameInFlow;


        // Iterate through all the elements in the flow
        while (!steps.isEmpty()){
            // Gets the next tool in the flow
            currentTool = steps.removeLast();
            current_nameInFlow = indexedSteps.removeLast();

            // Sets an action for the current tool
            this.editor.activateTool(currentTool);

            // Tries to click on it
            try{
                // getEditPart gives null when no part has the indexed name, and click then throws
                // NullPointerException. The retry uses only the text before the first underscore.
                this.editor.getEditPart(prevTool).click();
            }catch (NullPointerException e) {
                // If it fails tries with the prev tool name
                this.editor.getEditPart(prevTool.split("_")[0]).click();
            }
            // Select the tool version
            selectToolVersion(toolVersion);
            // Change the name
            changeToolNameInFlow(currentTool, current_nameInFlow);

            // The next component is dropped onto this one.
            prevTool = current_nameInFlow;
            
        }
        return this.editor;
    }


    /**
     * Creates a new flow on a specified project using an endpoint, it is also responsible for activating this endpoint
     * @param projectName Name of the project	
     * @param tool Endpoint name to be used
     * @return Editor instance 
     */
    private SWTBotGefEditor initializeFlowWithEndpoint(String projectName, String tool ){
        //Opens the editor of the specified project
        this.editor = gefbot.gefEditor( projectName );
        //  Selects the default tool and clicks on the palette
        this.editor.activateDefaultTool();
        // This method sets this.editor as a side effect; createFlow uses the field afterwards.
        this.editor.click(10, 10);
        // Select the specific tool within the palette
        this.editor.activateTool(tool);
        // Clicks on the top canvas
        this.editor.click(10, 10);
        //Return the selected editor
        return this.editor;
    }

    /**
     * Get the next index for a given component
     * @param component The component we to get the next value index
     * @return Integer : The next value for the given component
     */
    private Integer getComponentIndex(String component){
        // Get the last used counter
        Integer index = this.componentIndexCache.get(component);
        // Increments the value, if null starts at 1
        Integer newIndex = (index != null) ? index+1 : 1;
        // Sets the new value
        this.componentIndexCache.put(component, newIndex);

        // The first call for a name returns 1, and each further call returns one more.
        return newIndex;
    }

    /**
     * Does nothing unless the active shell title contains "Select a version"; toolVersion must
     * then be the label of a button in that shell.
     */
    private void selectToolVersion(String toolVersion){
        // Only acts when the version selection dialog is the active shell
        if(gefbot.activeShell().getText().contains("Select a version")){
            SWTBotShell versionShell = gefbot.activeShell();
            versionShell.activate();
            gefbot.button(toolVersion).click();
        }
    }

    /**
     * The 5000 timeout holds only inside this method; finally restores the default even when a
     * lookup throws.
     */
    private void changeToolNameInFlow(String tool, String newNameInFlow ){
        
        // Open the connector configuration 
        BotTimeoutHandler.set(5000);
        try {
            this.editor.getEditPart(tool).click();
            gefbot.viewByTitle(tool).setFocus();
            
            // Setup operation
            try {
                gefbot.textWithLabel(StudioGeneralLabels.DISPLAY_NAME).setText(newNameInFlow);
                
            } catch (WidgetNotFoundException e) {
                // A missing Display Name field is retried once, after the operation dialog closes
                // and another 1000 sleep; a second failure propagates.
                logger.debug("Failed to find " +StudioGeneralLabels.DISPLAY_NAME);
                this.studioBot.waitUntilShellCloses(StudioWidgetLabels.USER_OPERATION_WAITING);
                gefbot.sleep(1000);
                
                logger.debug("Retrying...");

                this.editor.getEditPart(tool).click();
                gefbot.viewByTitle(tool).setFocus();
                
                gefbot.textWithLabel(StudioGeneralLabels.DISPLAY_NAME).setText(newNameInFlow);
            }
            
            
            // Saves first, then clicks the canvas at (10, 10), the same spot used when the flow
            // was started.
            gefbot.saveAllEditors();
            this.editor.click(10, 10);
        } finally {
            //RESET Timeout
            BotTimeoutHandler.resetToDefault();
        }
    }
    
    /**
     * Select an element within the mule flow using the element name and it's intended index
     * @param elementName the element name
     * @param index the element index
     * @throws FlowHandlerException 
     */
    public void selectElement(String elementName, Integer index) throws FlowHandlerException{
        
        // getElement throws FlowHandlerException for an unknown id. The wait and retry below only
        // cover an edit part lookup that returns null.
        SWTBotGefEditPart element = getElement(elementName, index);

        //Element was found
        if (element != null){
            element.doubleClick();
        }
        else{
            // element not found
            // wait for studio and retry
            this.studioBot.waitUntilShellCloses(StudioWidgetLabels.USER_OPERATION_WAITING);
            
            element = getElement(elementName, index);
            if (element == null){
                logger.error("Unnable to select element " + elementName);
                throw new FlowHandlerException("Unnable to select element " + elementName);
            }
            
            element.doubleClick();
        }
        
    }

    /**
     * Get the element Id
     * @param elementName the element name
     * @param index the element index
     * @return The element Id (eg. Mongo_1)
     * @throws FlowHandlerException 
     */
    public String getElementId(String elementName, Integer index) throws FlowHandlerException{
        // Only ids counted by the last createFlow pass: two Mongo steps allow Mongo_1 and Mongo_2.
        // A null index throws NullPointerException when unboxed for the comparison.
        Integer maxIndex = this.componentIndexCache.get(elementName);
        if (maxIndex != null && index <= maxIndex)
        {   
            return elementName.concat("_").concat(index.toString());
        }
        else{
            throw new FlowHandlerException("Element " + elementName + " not found in flow");
        }
    }
    
    /**
     * Get the Gef edit part
     * @param elementName the element name
     * @param index the element index
     * @return the Gef edit part
     * @throws FlowHandlerException 
     */
    public SWTBotGefEditPart getElement(String elementName, Integer index) throws FlowHandlerException{
        String name = getElementId(elementName, index);
        
        return editor.getEditPart(name);
    }
    
    
    /**
     * Select an element and the going to the particular view tab
     * @param componentName name of the component
     * @param index the index of the component within the flow
     * @throws FlowHandlerException 
     */
    public void selectPropertiesViewTab(String componentName, Integer index ) throws FlowHandlerException{
        
        selectElement( componentName, index );
        // The properties view is titled with the element id, e.g. Mongo_1.
        String title  = getElementId(componentName, index);
        // Focusing is tried twice; a second WidgetNotFoundException propagates.
        try{
            gefbot.viewByTitle(title).setFocus();
            
        }catch(WidgetNotFoundException e) {
            gefbot.viewByTitle(title).setFocus();
        }
    }
    
    /**
     * Activates the palette tool with the given name that belongs to the connectors category
     */
    private void activateCloudConnector(SWTBotGefEditor editor, String name){
        logger.debug("- Activate Connector " + name);
        int index = 0;
        try
        {
            // Tries palette entries with this label at index 0, 1, 2 and so on until one sits in
            // the connectors category. An already matching active tool is kept without activation,
            // and running out of indices ends in WidgetNotFoundException.
            while ( !foundExpectedConnector(name, editor.getActiveTool()) )
            {
                logger.debug("-- Index " + index);
                editor.activateTool(name, index);
                index++;
            }
        }catch (IndexOutOfBoundsException e) {
            logger.error("-- Connector " +  name +  " Not Found");
            throw new WidgetNotFoundException("Connector not found");
        }
   }

    /**
     * Checks for the expected connector
     * @param expected name of connector to find
     * @param activeTool current tool
     * @return boolean true or false whether connector was found or not
     */
    private boolean foundExpectedConnector(String expected, ToolEntry activeTool){
        if (nameEqualsToolName(expected , editor.getActiveTool()) && isCloudConnector(editor.getActiveTool())){
            return true;
        }
        return false;
    }

    /**
     * Checks if the name equals the tool activated
     * @param name expected name
     * @param activeTool current tool
     * @return boolean true or false
     */
    private boolean nameEqualsToolName(String name, ToolEntry activeTool ){
        String label = activeTool.getLabel();

        logger.debug("- Active tool :: " + activeTool.getLabel() + ", expected " + name + " => " +  label.equals(name));
        return  ( label.equals(name)) ;    
    }

    private boolean isCloudConnector(ToolEntry activeTool){
        // A tool counts as a connector only when its parent palette entry's label equals
        // ANYPOINT_CONNECTORS exactly.
        String label = activeTool.getParent().getLabel();
        logger.debug("- Tool Label :: " + label);
        return  ( label.equals(StudioWidgetLabels.ANYPOINT_CONNECTORS )  );
    }
}
