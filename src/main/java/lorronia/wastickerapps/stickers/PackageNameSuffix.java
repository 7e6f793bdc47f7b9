/*
 * Last part of the expected package name; AppController strips its spaces.
 */
package lorronia.wastickerapps.stickers;

public class PackageNameSuffix {
    public static String SUFFIX = "s t i c k e r s";
}
