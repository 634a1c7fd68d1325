/*
 * Holds two shared numeric constants, a package-info flag value and an IPv6 length.
 */
package com.philips.dynalite.envisiontouch.util;

public class Constants {
    public static final int PACKAGE_INFO_FLAGS = 0;
    public static final int IPV6_LENGTH = 39;
}
