package com.tibco.mdm.configurator.modules.services.utlities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the configurator host's file utility.
 */
public class ConfigUtilFom {

	/** The file's text, or empty text when it can't be read. */
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
