/*
 * Gives picker tests a Robolectric device: storage, camera and microphone permissions are granted,
 * MediaProvider is registered under the "media" authority, and a DCIM folder is made in the app's
 * files directory. A test writes real files there and inserts their MediaStore rows through the
 * content resolver, which routes each insert to MediaProvider. The static helpers then drive the
 * screens by following started activities, tapping laid-out rows and toolbar items, and pumping
 * the main looper while background work finishes.
 */
package com.jallerel.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static com.jallerel.network.BackendTestBase.layOut;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the picker a device to read: a MediaStore (an in-memory table behind the "media"
 * authority, as the platform's media provider would keep it) with rows and files that a test
 * makes, and the storage, camera and microphone permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PickerTestBase {

    /**
     * The application for the current test; its content resolver reaches MediaProvider.
     */
    protected Application app;
    /**
     * Root for test media; each folder argument becomes a subfolder, and the rows store absolute
     * paths under it.
     */
    protected File storage;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Registering under "media" makes MediaStore Uris, whose authority is media, resolve to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        storage = new File(app.getFilesDir(), "DCIM");
        storage.mkdirs();
    }

    /** A PNG picture of the given size in the given folder, with its MediaStore row. */
    protected File addImage(String folder, String name, int width, int height, long dateAdded) throws IOException {
        File file = new File(new File(storage, folder), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a .jpg name gets JPEG bytes; any other name, .gif included, is written as PNG.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        // The row's type follows the name: image/gif, image/jpeg or image/png; images get a
        // duration of 0.
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, folder,
                name.endsWith(".gif") ? "image/gif" : name.endsWith(".jpg") ? "image/jpeg" : "image/png", dateAdded, 0);
        return file;
    }

    /** A file of the given bytes with its MediaStore row under the given collection. */
    protected File addFile(Uri collection, String folder, String name, String mimeType, byte[] content,
                           long dateAdded, long duration) throws IOException {
        File file = new File(new File(storage, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // The row is added after the file is written, because addRow reads the file's length for
        // SIZE.
        addRow(collection, file, folder, mimeType, dateAdded, duration);
        return file;
    }

    private void addRow(Uri collection, File file, String folder, String mimeType, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        // DATA holds the file's absolute path.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // The modified date is set equal to the added date.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdded);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DURATION, duration);
        // Every row carries its folder as album and Alice as artist, whatever its kind.
        values.put(MediaStore.Audio.AudioColumns.ALBUM, folder);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, "Alice");
        app.getContentResolver().insert(collection, values);
    }

    /** The activity that the given one started last, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the next started intent removes it, so each call looks at the next one in the
        // queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The null check comes first, so getComponent is never called on a null intent.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the item at the position of the screen's list, as a finger would. */
    protected static void tapItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Until the list is laid out it has no view holders, and findViewHolderForAdapterPosition
        // would return null.
        layOut(list, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the toolbar's menu item. */
    protected static void tapMenu(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's action as a tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Idling runs posted main-thread work such as result callbacks; the short sleep then
            // lets background threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The device's media table: one row per file; the collection (images, video, audio or all
     * files) a Uri names picks the rows of its kind.
     */
    public static class MediaProvider extends ContentProvider {

        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lasts as long as the provider.
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore constants that addRow uses, so its values map
            // straight onto columns; insert fills media_type.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " title TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                    + " duration INTEGER, album TEXT, artist TEXT, media_type INTEGER)");
            return true;
        }

        /**
         * The kind comes from the Uri path: /images/, /video/ or /audio/ picks that media type,
         * and any other path, such as the files collection, gives -1.
         */
        private static int mediaType(Uri uri) {
            String path = uri.getPath();
            if (path.contains("/images/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            if (path.contains("/video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            if (path.contains("/audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            return -1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            int type = mediaType(uri);
            // For a typed Uri the selection is wrapped, for example media_type = 1 AND (x) for
            // images with selection x; the brackets stop an OR in x from escaping the type filter.
            // An untyped Uri passes the selection through unchanged.
            String where = type < 0 ? selection
                    : "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
            return db.query("files", projection, where, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // Rows inserted through an untyped Uri are stored as documents.
            row.put("media_type", mediaType(uri) < 0 ? MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT : mediaType(uri));
            // The returned Uri ends in the new row id, which SQLite gives as -1 if the insert
            // fails.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, row)));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any Uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed, and zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows are never changed, and zero rows are reported.
            return 0;
        }
    }
}
