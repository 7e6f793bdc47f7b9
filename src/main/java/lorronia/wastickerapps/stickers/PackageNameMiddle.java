/*
 * Middle part of the expected package name; AppController strips its spaces.
 */
package lorronia.wastickerapps.stickers;

public class PackageNameMiddle {
    public static String MIDDLE = "w a s t i c k e r a p p s.";
}
