package com.elvetix.polarion.example;

import com.elvetix.polarion.license.License;
import com.elvetix.polarion.license.LicenseManager;
import com.elvetix.polarion.license.Status;

import java.util.Arrays;

/**
 * Checks a license as the plug-in's parts do. The home folder comes from the system property
 * com.polarion.home; the license file is looked up in its license folder.
 *
 * Arguments: product licenseFileName globalUsers trialUsers globalRole trialRole [userRole ...]
 */
public class LicenseExample {

	public static void main(String[] args) {
		LicenseManager manager = new LicenseManager(args[0], Integer.parseInt(args[2]), Integer.parseInt(args[3]), args[1]);
		License license = manager.getLicense();
		license.setGlobalRole(args[4]);
		license.setTrialRole(args[5]);
		Status status = license.getStatus();
		System.out.println("Product: " + license.getProduct());
		System.out.println("License type: " + license.getLicenseType());
		System.out.println("Status: " + status.getStatus());
		System.out.println("Message: " + status.getMessage());
		System.out.println("Permission: "
				+ license.getPermissionForCurrentUser(Arrays.asList(args).subList(6, args.length)));
	}
}
