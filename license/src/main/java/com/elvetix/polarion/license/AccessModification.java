package com.elvetix.polarion.license;

/**
 * Different access modifications available by the license.
 *
 */
public enum AccessModification {
	GLOBAL, TRIAL, NOT_VIEW;
}
