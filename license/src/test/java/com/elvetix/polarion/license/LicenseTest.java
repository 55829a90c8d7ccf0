/*
 * Tests how a license is found, parsed and judged. The file-based tests write a license into a
 * fresh temporary home folder, point com.polarion.home at it, and ask LicenseManager for the
 * license. The other tests build or parse License objects directly, to check role-based permission
 * and the JSON round trip.
 */
package com.elvetix.polarion.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {

	private static final String LICENSE_JSON = "{\"product\": \"Widget\", \"licenseType\": \"EVAL\","
			+ " \"concurrentFullAccessUsers\": 10, \"concurrentLimitedAccessUsers\": 5,"
			+ " \"dateUpdate\": \"2026-01-01\", \"dateExpire\": \"2027-12-31\", \"hostName\": \"localhost\","
			+ " \"licenseVersion\": \"1.0\", \"signature\": \"00112233445566778899aabbccddeeff\"}";

	@TempDir
	Path home;

	@AfterEach
	void clearHome() {
		// The home property is process-wide, so it is cleared to keep it from leaking into later
		// tests.
		System.clearProperty("com.polarion.home");
	}

	/**
	 * A null file name writes nothing and leaves no license folder; the property is set before the
	 * manager is made and asked for the license.
	 */
	private License load(String fileName, String content) throws IOException {
		if (fileName != null) {
			Files.createDirectories(home.resolve("license"));
			Files.writeString(home.resolve("license").resolve(fileName), content);
		}
		System.setProperty("com.polarion.home", home.toString());
		return new LicenseManager("Widget", 3, 2, "widget").getLicense();
	}

	@Test
	void installedLicenseIsParsedAndFailsItsSignature() throws IOException {
		// The fields parse, but the signature in LICENSE_JSON does not verify, so the status is
		// INVALID.
		License license = load("my-widget.lic", LICENSE_JSON);
		assertEquals("Widget", license.getProduct());
		assertEquals("EVAL", license.getLicenseType());
		assertEquals(10, license.getConcurrentFullAccessUsers());
		assertEquals(5, license.getConcurrentLimitedAccessUsers());
		assertEquals("2027-12-31", license.getDateExpire().toString());
		Status status = license.getStatus();
		assertEquals(Status.INVALID, status.getStatus());
		assertEquals("Invalid License: You are using the unlicensed copy of 'Widget'.", status.getMessage());
	}

	@Test
	void missingOrUnreadableLicenseGivesTheFallback() throws IOException {
		String datesMessage = "License dates: You are using the unlicensed copy of 'Widget'. The license dates are incorrect.";
		// Three cases: no file at all, a valid license named other.lic, and widget.lic holding
		// text that is not JSON; each falls back to an EVAL license with the dates message.
		for (String[] file : new String[][] { { null, null }, { "other.lic", LICENSE_JSON }, { "widget.lic", "not json" } }) {
			License license = load(file[0], file[1]);
			assertEquals("EVAL", license.getLicenseType());
			assertEquals(Status.INVALID, license.getStatus().getStatus());
			assertEquals(datesMessage, license.getLicenseStatus().getMessage());
		}
	}

	@Test
	void setStatusLeavesANonOkStatusAlone() throws IOException {
		License license = load("widget.lic", LICENSE_JSON);
		// A WARNING passed to setStatus does not replace the INVALID status: getStatus still
		// returns the same object, and its message is unchanged.
		Status before = license.getStatus();
		license.setStatus(Status.WARNING, "overridden");
		assertSame(before, license.getStatus());
		assertEquals(Status.INVALID, license.getStatus().getStatus());
		assertEquals("Invalid License: You are using the unlicensed copy of 'Widget'.", license.getStatus().getMessage());
	}

	@Test
	void permissionFollowsTheUsersRoles() {
		License license = new License("Widget", 1, 1);
		license.setGlobalRole("admin");
		license.setTrialRole("guest");
		// A user holding both the global and the trial role gets GLOBAL; a role list with neither
		// gives NOT_VIEW.
		assertEquals(AccessModification.GLOBAL, license.getPermissionForCurrentUser(List.of("user", "admin", "guest")));
		assertEquals(AccessModification.TRIAL, license.getPermissionForCurrentUser(List.of("guest")));
		assertEquals(AccessModification.NOT_VIEW, license.getPermissionForCurrentUser(List.of("user")));
	}

	@Test
	void exportedJsonParsesBack() {
		License license = License.parse(LICENSE_JSON);
		// toString gives JSON that parse accepts; comparing the two strings shows that a second
		// round trip changes nothing.
		String json = license.toString();
		License back = License.parse(json);
		assertEquals(license.toString(), back.toString());
		assertEquals("Widget", back.getProduct());
		assertEquals("localhost", back.getHostName());
		assertEquals("2026-01-01", back.getDateUpdate().toString());
		assertEquals(5, back.getConcurrentLimitedAccessUsers());
	}
}
