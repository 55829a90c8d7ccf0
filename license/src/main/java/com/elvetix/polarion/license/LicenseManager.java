/*
 * Loads the license for one product from the license folder under the Polarion home and uses a
 * built-in evaluation license when no file can be read. The constructor builds that fallback and
 * stores the product, user counts and file-name fragment. getLicense reads the first file whose
 * name contains the fragment, parses it, and passes the same product and counts to the parsed
 * License, whose status checks compare against them. A parsed license is cached, but the fallback
 * is not, so a later call tries the file again.
 */
package com.elvetix.polarion.license;

import com.polarion.core.util.exceptions.UserFriendlyRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Handle any aspect of the license check.
 *
 */
public class LicenseManager {
  

  private String licFile;
  private String product;
  /** Current license */
  private License license = null;
  /** Backup license */
  private License FALLBACK_LIC = null;
  /** Full access number of  users */
  private int serverGlobalUsers = 0;
  /** Limited access number of  users */
  private int serverTrialUsers = 0;

  /**
   * Create a manager for the given product and prepare the fallback license.
   */
  public LicenseManager(String product, int serverGlobalUsers, int serverTrialUsers, String licFile) {
    // The anonymous subclass skips signature verification, so this license's status rests on the
    // checks after the signature in License.getLicenseStatus.
    FALLBACK_LIC = new License(product, serverGlobalUsers, serverTrialUsers) {
      @Override
      public boolean isValid() {
        return true;
      }
    };
    FALLBACK_LIC.setLicenseType("EVAL");
    FALLBACK_LIC.setProduct(product);
    // Without a check product, getLicenseStatus throws once it passes the signature check.
    FALLBACK_LIC.setCheckProduct(product);
    this.licFile = licFile;
    this.product = product;
    this.serverGlobalUsers = serverGlobalUsers;
    this.serverTrialUsers = serverTrialUsers;
  }

  /* ---------------------------------------------------------------------------
   * Access to the Licence
   * --------------------------------------------------------------------------- */

  /** Open the first matching license file in the Polarion license folder */
  private InputStream getLicenseStream() {
    String home = System.getProperty("com.polarion.home");
    String licenseFolder = "license";
    try {
      FileFilter licenseFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
          // Matching is by substring, so a fragment "abc" accepts both "abc.lic" and
          // "old-abc.txt".
          if (pathname.isFile() && pathname.getName().contains(licFile)) {
            return true;
          }
          return false;
        }
      };
      File f = new File(home, licenseFolder);
      if (!(f.exists() && f.isDirectory())) {
        return null;
      }
      // The platform does not guarantee the order of listFiles, so with several matches the file
      // chosen may vary.
      File[] licFiles = f.listFiles(licenseFilter);
      if (licFiles.length == 0) {
        return null;
      }
      File lic = licFiles[0];
      return new FileInputStream(lic);
    } catch (Exception e) {
      throw new UserFriendlyRuntimeException(e);
    }
  }

  public License getLicense() {
    if (license == null) {
      try {
        InputStream inputStream = getLicenseStream();
        if (inputStream == null) {
          return FALLBACK_LIC;
        }
        StringBuilder textBuilder = new StringBuilder();
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName(StandardCharsets.UTF_8.name())));
        int c = 0;
        while ((c = reader.read()) != -1) {
          textBuilder.append((char) c);
        }
        inputStream.close();
        // An empty file parses to null, so the next line throws, the fallback is returned and
        // license stays null.
        license = License.parse(textBuilder.toString());
        // Set the target product
        license.setCheckProduct(product);
        license.setServerGlobalUsers(this.serverGlobalUsers);
        license.setServerTrialUsers(this.serverTrialUsers);
      } catch (Exception e) {
        // unreadable license file -> go for fallback
        return FALLBACK_LIC;
      }
    }
    return license;
  }



}
