/*
 * Serves the packs MainActivity stored in Hawk to WhatsApp through four URI shapes: all metadata,
 * one pack's metadata, one pack's stickers, and a single file. Metadata and sticker rows are built
 * fresh from Hawk on every query, so they reflect the last home load. File requests are opened
 * from the pack's download folder and only for names the stored pack lists. Every write operation
 * throws.
 */
package lorronia.wastickerapps.stickers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import lorronia.wastickerapps.stickers.MainActivity;
import lorronia.wastickerapps.stickers.Sticker;
import lorronia.wastickerapps.stickers.StickerPack;

/**
 * The packs as WhatsApp reads them: the metadata of all packs or of one, a pack's stickers, and
 * the sticker and tray files. It reads the packs stored in Hawk and the files under
 * MainActivity.stickersPath when it is queried.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * PackInstallUtils sends this value to WhatsApp to name this provider in its added-pack check.
     */
    public static final String AUTHORITY = "lorronia.wastickerapps.stickers.provider.StickerContentProvider";
    private static final int METADATA = 1, METADATA_SINGLE = 2, STICKERS = 3, STICKER_FILE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The wildcards stand for the pack identifier and, for files, the file name:
        // stickers_asset/{identifier}/{file}.
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static StickerPack findPack(String identifier) {
        // Every lookup reads the stored list again and returns the first pack with that
        // identifier, or null when none matches or nothing is stored yet.
        for (StickerPack pack : Hawk.get("sticker_packs", new ArrayList<StickerPack>())) {
            if (pack.identifier.equals(identifier))
                return pack;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            // An unknown identifier gives an empty cursor rather than an error. A known one lists
            // its stored stickers, with emojis joined so ["a","b"] becomes "a,b".
            if (findPack(uri.getLastPathSegment()) != null) {
                for (Sticker sticker : Hawk.get(uri.getLastPathSegment(), new ArrayList<Sticker>()))
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
            }
            return cursor;
        }
        // Any URI that is neither a stickers nor a metadata shape is rejected.
        if (match != METADATA && match != METADATA_SINGLE)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
        for (StickerPack pack : Hawk.get("sticker_packs", new ArrayList<StickerPack>())) {
            // The all-packs URI returns every stored pack. The single-pack URI returns only the
            // matching one, or an empty cursor. The iOS link column is always empty.
            if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment()))
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                        pack.androidPlayStoreLink, "", pack.publisherEmail, pack.publisherWebsite,
                        pack.privacyPolicyWebsite, pack.licenseAgreementWebsite});
        }
        return cursor;
    }

    /**
     * Opens stickers_asset/{identifier}/{file} when the file is the tray or a sticker of a stored
     * pack.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Path segments are [stickers_asset, identifier, file]; any other shape, or an unknown
        // pack, falls through to the FileNotFoundException below.
        StickerPack pack = MATCHER.match(uri) == STICKER_FILE ? findPack(segments.get(1)) : null;
        if (pack != null) {
            String fileName = segments.get(2);
            // The name must equal the tray name or one of the stored sticker names exactly, so
            // other files in the folder are never opened.
            boolean known = fileName.equals(pack.trayImageFile);
            for (Sticker sticker : Hawk.get(pack.identifier, new ArrayList<Sticker>()))
                known |= fileName.equals(sticker.imageFileName);
            if (known) {
                // The file must already be downloaded; ParcelFileDescriptor.open throws
                // FileNotFoundException when it is not.
                File file = new File(MainActivity.stickersPath + "/" + pack.identifier + "/" + fileName);
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                        0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Only file URIs have a type, chosen by extension: a ".png" name is image/png and any
        // other is image/webp.
        return MATCHER.match(uri) == STICKER_FILE ? (uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp") : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only; insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
