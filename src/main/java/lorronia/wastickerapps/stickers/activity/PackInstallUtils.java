package lorronia.wastickerapps.stickers.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import lorronia.wastickerapps.stickers.provider.StickerContentProvider;

/**
 * Asks WhatsApp whether it has added one of this app's packs.
 */
public class PackInstallUtils {

    /**
     * True when WhatsApp or WhatsApp Business lists the pack of this app's provider as added; false
     * when neither is installed.
     */
    public static boolean isPackAdded(Context context, String identifier) {
        // Asks the consumer app first, then the business app; the first positive answer wins.
        for (String whatsAppPackage : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(whatsAppPackage + ".provider.sticker_whitelist_check")
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier)
                    .build();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // An uninstalled app gives a null cursor, which counts as not added.
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            } catch (RuntimeException e) {
                // An error from one app's provider is logged, and the other app is still asked.
                e.printStackTrace();
            } finally {
                // Closed on every path, including the early return of true.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
