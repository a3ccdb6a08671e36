package com.calralia.connectors.interop.swtbot.util;

import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;
import com.calralia.connectors.interop.swtbot.util.matcher.ComboHasItemWithText;
import com.calralia.connectors.interop.swtbot.util.studio.StudioGeneralLabels;
import com.calralia.connectors.interop.swtbot.util.studio.StudioWidgetLabels;
import com.calralia.connectors.testdata.model.ConnectorProperties;

import java.util.Iterator;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swtbot.eclipse.finder.widgets.SWTBotView;
import org.eclipse.swtbot.eclipse.gef.finder.SWTGefBot;
import org.eclipse.swtbot.swt.finder.exceptions.WidgetNotFoundException;
import org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotCombo;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotTreeItem;
import org.hamcrest.Matcher;

public class SelectionHandler
{

	private SWTGefBot bot;

	public SelectionHandler()
	{
		this.bot = new SWTGefBot();
	}

	/**
	 * Selects a radio button with the correspondent string label
	 * 
	 * @param radioButtonLabel
	 *            label of the radio button
	 */
	public void selectRadio(String radioButtonLabel)
	{
		this.bot.radio(radioButtonLabel).click();
	}

	

	/**
	 * Select the connector configuration
	 * 
	 * @param connectorProperties
	 *            properties of the connector whose configuration is selected
	 */
	public void selectConfigType(ConnectorProperties connectorProperties)
	{

		// Only the direct children of the connector config node are searched.
		SWTBotTreeItem[] items = this.bot.tree().getTreeItem(StudioWidgetLabels.CONNECTOR_CONFIG ).getItems();
		String connectorName = connectorProperties.getName();

		// The first item in tree order whose text contains the connector name wins. OAuth configs
		// are told apart only by OAUTH appearing in that text. Because matching is by containment,
		// a name contained in another connector's name can select that connector's config.
		if (connectorProperties.hasOAuthAuthentication())
		{
			for (SWTBotTreeItem item : items)
			{
				if (item.getText().contains(StudioGeneralLabels.OAUTH) && item.getText().contains(connectorName) )
				{
					item.select();
					return;
				}
			}
		}
		else
		{
			for (SWTBotTreeItem item : items)
			{
				if (!item.getText().contains(StudioGeneralLabels.OAUTH) && item.getText().contains(connectorName))
				{
					item.select();
					return;
				}
			}
		}

		// Reached only when no item matched.
		throw new WidgetNotFoundException("No config found for connector " + connectorName);
	}

	/**
	 * Selects the attribute value using the combo dropdown
	 * 
	 * @param attr
	 *            the attribute wrapper describing the combo
	 */
	public void selectInDropDown(AttributeWrapper attr)
	{
		this.selectInCombo(attr, true);
	}

	/**
	 * @param attr
	 *            the attribute wrapper that holds all the information about the
	 *            combo that will be selected.
	 * @param selectFromDropdown
	 *            variable that decides if the selection will be made using the
	 *            combo dropdown or editing its text. Sometimes editing the text
	 *            of the combo is the only way to get a dynamic value from
	 *            DataSense into a config property combo.
	 */
	public void selectInCombo(AttributeWrapper attr, boolean selectFromDropdown)
	{

		SWTBotCombo chooser = null;

		// The matcher accepts only a combo that already lists the value, so the lookup fails while
		// the value is absent.
		if (selectFromDropdown)
		{

			// The normal dropdown selection crashes consistently.
			// Using a different setSelection from SWTBotCombo that doesn't
			// depend on Display.syncExec. Code below is the same as
			// bot.comboBoxWithLabelInGroup(attr.getLabel(),
			// attr.getGroup).setSelection(attr.getValue()); just slightly
			// modified.
			Matcher<Widget> comboMatcher = WidgetMatcherFactory.allOf(WidgetMatcherFactory.widgetOfType(Combo.class),
					WidgetMatcherFactory.withLabel(attr.getLabel()), WidgetMatcherFactory.inGroup(attr.getGroup()),
					ComboHasItemWithText.comboHasItemWithText(attr.getValue()));

			chooser = new SWTBotCombo((Combo) this.bot.widget(comboMatcher));
			chooser.setSelection(attr.getValue());

		}
		else
		{
			// Setting the text works even when the combo does not list the value.
			chooser = this.bot.comboBoxWithLabelInGroup(attr.getLabel(), attr.getGroup());
			chooser.setText(attr.getValue());
		}

	}

	/**
	 * Show a Gef view using the title name
	 * 
	 * @param title
	 *            title of the view
	 * @return SWTBotView with the desired window
	 */
	public SWTBotView selectView(String title)
	{
		SWTBotView view = null;
		Iterator<SWTBotView> viewIt = this.bot.views().iterator();
		boolean found = false;

		// The title match ignores case; the first matching view is focused and returned.
		while (viewIt.hasNext() && !found)
		{
			view = viewIt.next();
			if (view.getTitle().equalsIgnoreCase(title))
			{
				view.setFocus();
				found = true;
			}
		}

		if (!found)
		{
			throw new WidgetNotFoundException("No view found with title " + title);
		}

		return view;
	}
}
