package com.elvetix.polarion.license;

/**
 * The result of a license check: a status word and a plain-text message.
 *
 */
public class Status {

  public static final String OK_STATUS = "OK";
  public static final String INFO_STATUS = "INFO";
  public static final String WARNING = "WARNING";
  public static final String INVALID = "INVALID";

  /** The status word, null until a status is computed */
  private String status;

  private String message;

  /** Get the status word */
  public String getStatus() {
    return status;
  }

  /** Set the status word */
  public void setStatus(String status) {
    this.status = status;
  }

  /** Get the message */
  public String getMessage() {
    return message;
  }

  /** Set the message */
  public void setMessage(String message) {
    this.message = message;
  }
}
