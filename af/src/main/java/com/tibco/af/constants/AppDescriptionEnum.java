package com.tibco.af.constants;

/**
 * The applications that the configurator opens, named as it upper-cases the application name,
 * each with the description that the configurator shows and takes back.
 */
public enum AppDescriptionEnum {

	OMS("Order Management Server"),
	JEOMS("Jeopardy Management Server"),
	AOPD("Automated Order Plan Development"),
	OPE("Order Plan Engine");

	private final String description;

	AppDescriptionEnum(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public static AppDescriptionEnum valueOfDescription(String description) {
		for (AppDescriptionEnum app : values()) {
			if (app.description.equalsIgnoreCase(description)) {
				return app;
			}
		}
		throw new IllegalArgumentException("No application described as " + description);
	}
}
