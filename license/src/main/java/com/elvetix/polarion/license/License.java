package com.elvetix.polarion.license;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.polarion.core.util.exceptions.UserFriendlyRuntimeException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Date;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Collection;

@SuppressWarnings("restriction")
/**
 * This class contains all information about the current license.
 *
 */
public class License {
	
  /** Format for storing dates in the JSON format */
  private static final String DATE_FORMAT = "yyyy-MM-dd";
	
  /** The public key for validation */
  private static String PUBLIC_KEY = "305c300d06092a864886f70d0101010500034b0030480241008948b2252bf4eaf5dac23d49bd2d3102aa3eee8e818afaa10865817b6612c93ea413c3de1e0946a2d9d78a4cb2d9c26089429f0f8706cdac24f5d6147a1bceeb0203010001";
  
  /** Conversion of this class to JSON string */
  private static Gson EXPORT = new GsonBuilder()
      .registerTypeAdapter(License.class, new LicenseConverter())
      .setDateFormat(DATE_FORMAT)
      .setPrettyPrinting()
      .create();
  
  /** Conversion of this class to JSON for signing / verification */
  private static Gson SIGN = new GsonBuilder()
      .registerTypeAdapter(License.class, new LicenseConverter())
      .setDateFormat(DATE_FORMAT)
      .create();
  
  private final String LIC_TYPE = "EVAL";

  private String product;

  private String licenseType;

  private int concurrentFullAccessUsers;

  private int concurrentLimitedAccessUsers;

  private Date dateUpdate;

  private Date dateExpire;

  private String hostName;

  private String licenseVersion;
  
  /** Value entered from the Polarion Server */
  private int serverGlobalUsers;
  /** Value entered from the Polarion Server */
  private int serverTrialUsers;

  private boolean valid;
  private boolean validated;

  private String checkProduct;

  private String signature;
  
  private String globalRole;

  private String trialRole;
  
  /** The status of the license */
	Status status = new Status();

  /**
   * Create an empty license.
   */
  public License() {
    valid = false;
    validated = false;
  }

  /**
   * Create an eval license for the given product
   * 
   * @param product
   *          The name of the product (from the project)
   * @param serverGlobalUsers
   *          Full access number of users
   * @param serverTrialUsers
   *          Limited access number of users
   */
  public License(String product, int serverGlobalUsers, int serverTrialUsers) {
    licenseVersion = "";
    concurrentFullAccessUsers = 0;
    concurrentLimitedAccessUsers = 0;
    this.product = "";
    this.licenseType = "";

    setProduct(product);
    setServerGlobalUsers(serverGlobalUsers);
    setServerTrialUsers(serverTrialUsers);
  }

  /*
   * ---------------------------------------------------------------------------
   * Getters and Setters
   * ---------------------------------------------------------------------------
   */
  /** Set the target product the license is checked against */
  public void setCheckProduct(String checkProduct) {
    this.checkProduct = checkProduct;
  }
  
  /** Set the role that gives global access */
  public void setGlobalRole(String globalRole) {
	  this.globalRole = globalRole;
  }
  
  /** Set the role that gives trial access */
  public void setTrialRole(String trialRole) {
	  this.trialRole = trialRole;
  }

  /** Set the product for the current license */
  public void setProduct(String product) {
    this.product = product;
  }

  /** Get the product name */
  public String getProduct() {
    return product;
  }

  /** Set the license type for the current license */
  public void setLicenseType(String licenseType) {
    this.licenseType = licenseType;
  }

  /** Get the type of the license */
  public String getLicenseType() {
    return licenseType;
  }

  /** Get the number of permitted users with full access */
  public int getConcurrentFullAccessUsers() {
    return concurrentFullAccessUsers;
  }

  /** Get the number of permitted users with limited access */
  public int getConcurrentLimitedAccessUsers() {
    return concurrentLimitedAccessUsers;
  }

  /** Get the date of the last update */
  public Date getDateUpdate() {
    return dateUpdate;
  }

  /** Get the date of the expire */
  public Date getDateExpire() {
    return dateExpire;
  }

  /** Get the current license version */
  public String getLicenseVersion() {
    return licenseVersion;
  }
  
  /** Set the current number of global-users */
  public void setServerGlobalUsers(int serverGlobalUsers) {
     this.serverGlobalUsers = serverGlobalUsers;
  }
  
  /** Set the current number of trial-users */
  public void setServerTrialUsers(int serverTrialUsers) {
     this.serverTrialUsers = serverTrialUsers;
  }
  
  /** Get host name for checking */
  public String getHostName() {
	return hostName;
}


  /*
   * ---------------------------------------------------------------------------
   * Serialization
   * ---------------------------------------------------------------------------
   */
  @Override
  public String toString() {
    // using the exporter class to create a json string
    return EXPORT.toJson(this).toString();
  }
  
  /** Return the signing string */
  private String toSigningString() {
    return SIGN.toJson(this).toString();
  }
  
  /** Get the host name of the server */
  private String checkHostName() throws UnknownHostException{
		String hostname = null;
		InetAddress addr = InetAddress.getLocalHost();
		hostname = addr.getHostName();
		return hostname;
  }
  
  /*
   * ---------------------------------------------------------------------------
   * Validation of the license
   * ---------------------------------------------------------------------------
   */

  /** Validate the license */
  public boolean isValid() {
    if (!validated) {
      // Save the signature
      String sigStr = signature;
      // remove the current signature, it is not part of the signed data
      signature = null;
      try {
        // reset the result
        valid = false;
        // convert to the byte array
        byte[] signed = hexStrToBytes(sigStr);
        // generate the JSON string for the license
        byte[] data = toSigningString().getBytes("UTF8");
        // verify the signature
        Signature signetcheck = Signature.getInstance("MD5withRSA");
        signetcheck.initVerify(getPublic());
        signetcheck.update(data);
        valid = signetcheck.verify(signed);
      } catch (Exception e) {
        return false;
      } finally {
        signature = sigStr;
        validated = true;
      }
      signature = sigStr;
      validated = true;
    }
    return valid;
  }

  /*
   * ---------------------------------------------------------------------------
   * Parsing
   * ---------------------------------------------------------------------------
   */
  /** Parse a license JSON string */
  public static License parse(String lic) {
    return EXPORT.fromJson(lic, License.class);
  }

  /*
   * ---------------------------------------------------------------------------
   * Public key handling
   * ---------------------------------------------------------------------------
   */
  /** Convert a hex string to a byte array */
  private final byte[] hexStrToBytes(String s) {
    byte[] bytes;
    bytes = new byte[s.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  /** Create the public key */
  private PublicKey getPublic() throws Exception {
    X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(hexStrToBytes(PUBLIC_KEY));
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
    return pubKey;
  }
  
  /*
   * ---------------------------------------------------------------------------
   * Status of the license
   * ---------------------------------------------------------------------------
   */

 /** Get current status of a license, computing it if no status has been set yet. */
	public Status getStatus() {
		
		if (this.status.getStatus() == null) {
			this.status = getLicenseStatus();
		}
		return status;
	}
  
 /** Set the status */
 public void setStatus(String newStatus, String newMessage) {
	 // Only overwrite the status if it is currently OK
	 this.status = getStatus();
	 if(this.status.getStatus().equals(Status.OK_STATUS)) {
		 this.status.setStatus(newStatus);
		 this.status.setMessage(newMessage);
	 }
 }
 

	/**
	 * Perform all license checks and store the information in the Status object.
	 * Important is that this status message does not contains any HTML code
	 */
	public Status getLicenseStatus() {
		
		try {
		
		if (!isValid()) {
			// Invalid status
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("Invalid License: You are using the unlicensed copy of '" + product + "'.");
			// No need to check anything more
			return status;
		}
		if (checkProduct == null) {
			throw new RuntimeException("Invalid state, check product not set.");
		}
		if (!product.equals(checkProduct)) {
			// Product name does not match
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("Invalid License: The license is not generated for the product '" + checkProduct
					+ "' but for product '" + product + "'.");
			// No need to check anything more
			return this.status;
		}
		if (licenseType != null && !licenseType.equals(LIC_TYPE)) {
			// Invalid license type found
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("License type: You are using incorrect license type " + "of '" + product + "'.");
			return this.status;
		}
		if (dateExpire == null || dateUpdate == null) {
			// invalid dates found
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("License dates: You are using the unlicensed copy of '" + product 
					+ "'. The license dates are incorrect.");
			return this.status;
		}
		if (dateExpire.getTime() < System.currentTimeMillis()) {
			// license expired
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("License expired: You are using the unlicensed copy of '" + product + "'.");
			return this.status;
		}
		if (dateUpdate.getTime() > System.currentTimeMillis()) {
			// license not yet valid
			this.status.setStatus(Status.WARNING);
			this.status.setMessage("License Info: Your license will be valid from " + dateUpdate + ".");
			return this.status;
		}

		if (this.serverGlobalUsers > this.concurrentFullAccessUsers) {
			// too many concurrent users for the full license
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("Invalid License: You have licensed the product '" + product + "' for "
					+ concurrentFullAccessUsers + " server global users, but there are " + this.serverGlobalUsers
					+ " active users in your Polarion.");
			return status;
		}

		if (this.serverTrialUsers > this.concurrentLimitedAccessUsers) {
			// too many concurrent users for the trial license
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("Invalid License: You have licensed the product '" + product + "' for "
					+ concurrentLimitedAccessUsers + " server global users, but there are " + this.serverTrialUsers
					+ " active users in your Polarion.");
			return status;
		}

		// Hostname
		if (!this.hostName.toLowerCase().equals(checkHostName().toLowerCase())) {
			this.status.setStatus(Status.INVALID);
			this.status.setMessage("Invalid License: You have licensed the product '" + product + "' for " + this.hostName
					+ " server, but you are a " + checkHostName().toLowerCase() + " address server.");
			return status;
		}
		
		// Check expire date and try to notify the user if the license will be expired soon
		if (dateExpire != null) {
			LocalDate startDate = new java.util.Date().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate endDate = dateExpire.toLocalDate();
			Period period = Period.between(startDate, endDate);
			int dayCount = period.getDays();
			if (period.getYears() == 0 && period.getMonths() == 0 && dayCount < 10 && dayCount > 0) {
				status.setStatus(Status.INFO_STATUS);
				status.setMessage("License status: You license will expire in " + dayCount + " days.");
				return status;
			}
		}
		} catch (UnknownHostException e) {
			throw new UserFriendlyRuntimeException(e);
		}
		// Finally OK
		status.setStatus(Status.OK_STATUS);
		status.setMessage("License: You are using the licensed copy of '" + product + "'.");
		return status;
	}

	/** Get the permission for the current user */
	public AccessModification getPermissionForCurrentUser(Collection<String> rolesArray) {

		if (rolesArray.contains(this.globalRole)) {
			return AccessModification.GLOBAL;
		}
		if (rolesArray.contains(this.trialRole)) {
			return AccessModification.TRIAL;
		}
		return AccessModification.NOT_VIEW;
	}


}
