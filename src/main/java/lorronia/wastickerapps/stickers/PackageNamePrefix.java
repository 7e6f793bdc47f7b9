/*
 * First part of the expected package name; AppController strips its spaces.
 */
package lorronia.wastickerapps.stickers;

public class PackageNamePrefix {
    public static String PREFIX = "s a m p l e d e v.";
}
