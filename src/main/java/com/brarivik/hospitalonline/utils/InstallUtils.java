/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarivik.hospitalonline.utils;

public class InstallUtils {
}
