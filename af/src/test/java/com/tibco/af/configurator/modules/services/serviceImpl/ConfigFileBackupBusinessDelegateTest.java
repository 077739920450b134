/*
 * Tests how the delegate keeps config/backups.xml under a temporary home. A new backup takes rank
 * 1, older entries move up one rank, and an entry pushed past rank 5 is dropped. Description
 * changes and deletes touch only the named file. ranks() parses the listing with regular
 * expressions, so the assertions check the file itself.
 */
package com.tibco.af.configurator.modules.services.serviceImpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileBackupBusinessDelegateTest {

	@TempDir
	Path home;
	Path listing;
	ConfigFileBackupBusinessDelegate delegate = new ConfigFileBackupBusinessDelegate();

	@BeforeEach
	void pointAtListing() throws Exception {
		listing = Files.createDirectories(home.resolve("config")).resolve("backups.xml");
		Files.writeString(listing, "<BackupList></BackupList>");
		delegate.setConfigFileBackupBDelegateParams(home.toString(), "backups.xml");
	}

	@Test
	void sixthBackupReplacesRankFiveAndMovesTheOthersDown() throws Exception {
		for (int i = 1; i <= 5; i++) {
			assertTrue(delegate.updateBackupListFile("cfg" + i + ".xml", Calendar.getInstance(), "conf", "backup " + i));
		}
		assertEquals(Map.of("cfg1.xml", "5", "cfg2.xml", "4", "cfg3.xml", "3", "cfg4.xml", "2", "cfg5.xml", "1"), ranks());

		assertTrue(delegate.updateBackupListFile("cfg6.xml", Calendar.getInstance(), "conf", "backup 6"));
		// cfg1 was rank 5, so moving it to 6 drops it; the other four each rise by one and cfg6
		// takes rank 1.
		assertEquals(Map.of("cfg2.xml", "5", "cfg3.xml", "4", "cfg4.xml", "3", "cfg5.xml", "2", "cfg6.xml", "1"), ranks());

		// With a gap in the ranks, the new entry is still added once.
		delegate.deleteFileEntry("cfg4.xml");
		assertTrue(delegate.updateBackupListFile("cfg7.xml", Calendar.getInstance(), "conf", "backup 7"));
		// After cfg4 (rank 3) is deleted, the ranks are 5, 4, 2, 1. The shift then sends cfg2 to 6
		// and out, cfg3 to 5, cfg5 to 3 and cfg6 to 2, which leaves four entries.
		assertEquals(Map.of("cfg3.xml", "5", "cfg5.xml", "3", "cfg6.xml", "2", "cfg7.xml", "1"), ranks());
		assertEquals(4, Files.readString(listing).split("<File ").length - 1);
	}

	@Test
	void descriptionChangeAndDeleteReachOnlyTheNamedEntry() throws Exception {
		delegate.updateBackupListFile("a.xml", Calendar.getInstance(), "conf", "first");
		delegate.updateBackupListFile("b.xml", Calendar.getInstance(), "conf", "second");

		assertTrue(delegate.updateFileDescription("a.xml", "changed"));
		String text = Files.readString(listing);
		assertTrue(text.contains("description=\"changed\""));
		assertTrue(text.contains("description=\"second\""));

		assertTrue(delegate.deleteFileEntry("b.xml"));
		// Deleting rank 1 leaves a.xml at rank 2, so delete does not renumber.
		assertEquals(Map.of("a.xml", "2"), ranks());
	}

	@Test
	void missingOrEmptyListingAnswersFalse() throws Exception {
		// First an empty file, then no file at all: each operation must return false rather than
		// throw.
		Files.writeString(listing, "");
		assertFalse(delegate.updateBackupListFile("a.xml", Calendar.getInstance(), "conf", "d"));
		assertFalse(delegate.updateFileDescription("a.xml", "d"));
		assertFalse(delegate.deleteFileEntry("a.xml"));

		Files.delete(listing);
		assertFalse(delegate.updateBackupListFile("a.xml", Calendar.getInstance(), "conf", "d"));
		assertFalse(delegate.updateFileDescription("a.xml", "d"));
		assertFalse(delegate.deleteFileEntry("a.xml"));
	}

	private Map<String, String> ranks() throws Exception {
		Map<String, String> ranks = new TreeMap<>();
		// Each match runs from <File up to just before the element's first >. Map equality ignores
		// order, so TreeMap only makes failure messages easier to read.
		Matcher entry = Pattern.compile("<File [^>]*").matcher(Files.readString(listing));
		while (entry.find()) {
			ranks.put(attribute(entry.group(), "fileName"), attribute(entry.group(), "rank"));
		}
		return ranks;
	}

	private static String attribute(String element, String name) {
		Matcher value = Pattern.compile(name + "=\"([^\"]*)\"").matcher(element);
		// Assumes the attribute is present; otherwise group throws IllegalStateException.
		value.find();
		return value.group(1);
	}
}
