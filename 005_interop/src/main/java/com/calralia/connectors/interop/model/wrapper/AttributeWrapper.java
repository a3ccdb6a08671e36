/*
 * Exposes one test-data attribute's caption, name, types, group, default and current value through
 * read-through getters, and writes new values back into that same attribute.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.testdata.model.ElementAttribute;

public class AttributeWrapper {

	private ElementAttribute modelAttribute;	
	
	public AttributeWrapper(ElementAttribute dto) {
		super();
		this.modelAttribute = dto;
	}

	public String getCaption(){
		return modelAttribute.getCaption();
	}
	
	public String getLabel(){
		// Appends a colon to the caption, so "Host" gives "Host:"; a null caption makes concat
		// throw.
		return getCaption().concat(":");
	}
	
	public String getXmlName(){
		return modelAttribute.getName();
	}
	
	public String getType(){
		return modelAttribute.getType();
	}
	
	public String getJavaType(){
		return modelAttribute.getJavaType();
	}
	
	public String getGroup(){
		return modelAttribute.getGroup();
	}
	
	public String getDefaultValue(){
		return modelAttribute.getDefaultValue();
	}
	
	public String getValue(){
		return modelAttribute.getValue();
	}
	
	public void setValue(String value) {
		modelAttribute.setValue(value);
	}
	
}
