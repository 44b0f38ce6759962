/*
 * Drives the story composer end to end on a simulated device. Before each test, storage
 * permissions are granted, a fake media provider is registered, and one JPEG and one PDF are
 * written with their MediaStore rows, so each picker finds exactly one file. Shared helpers open
 * the next started activity, pick the first file, fill in the composer's title, and poll the
 * backend for a posted item by title. Posting is always done through menu item 1, followed by a
 * wait on the backend. The tests cover a rich story, then listing it; category chips; and a
 * problem followed by an idea linked to it.
 */
package com.cybenex.content.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenex.R;
import com.cybenex.content.dialogs.CategoriesDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallerel.album.PickerTestBase;
import com.jallerel.album.app.album.AlbumActivity;
import com.jallerel.album.app.album.DocActivity;
import com.jallerel.album.app.album.SelcetedListActivity;
import com.jallerel.network.BackendTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting from the composer: a story whose body is written in the rich-text screen (its picture
 * uploaded and its path replaced by the server's URL), with a picture and a labelled attachment,
 * then listed in my stories, whose row opens it; a problem, then an idea for it; the server's
 * categories picked and shown as chips.
 */
public class HEPostStoryTest extends BackendTestBase {

    /**
     * Path of the image written during setup; the first test checks that this local path does not
     * appear in the posted body.
     */
    private File picture;

    /** The device's storage, readable, and its media table, empty. */
    public static void device() {
        // Both read and write storage permissions are granted so the pickers can list files
        // without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the fake provider under the "media" authority, so MediaStore inserts and
        // queries go to it.
        Robolectric.setupContentProvider(PickerTestBase.MediaProvider.class, "media");
    }

    @Before
    public void setUpDevice() throws Exception {
        device();
        // A null byte array makes file() write a generated JPEG; the PDF below gets the given
        // bytes instead.
        picture = file("DCIM", "bikes.jpg", null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        file("Documents", "rules.pdf", "%PDF-1.4".getBytes(), MediaStore.Files.getContentUri("external"), "application/pdf");
    }

    /** A file in the device's storage with its MediaStore row, as the picker reads them. */
    public static File file(String folder, String name, byte[] bytes, Uri collection, String mimeType) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Files go under the app's files directory, in a subfolder named after the folder
        // argument; that name is also stored as the bucket name.
        File file = new File(new File(context.getFilesDir(), folder), name);
        // Creates the folder first; otherwise opening the output stream would fail with
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bytes != null) {
                out.write(bytes);
            } else {
                // With no bytes given, a small 60 by 40 bitmap is filled with one color and
                // compressed to JPEG, so image decoders get a real picture.
                Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF1565C0);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ContentValues values = new ContentValues();
        // The row points to the file by absolute path, and its size is read after writing so it
        // matches the bytes on disk.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, 100);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        context.getContentResolver().insert(collection, values);
        return file;
    }

    /**
     * Asserts that the next started activity is of the expected class, then builds and sets up
     * that activity from the same intent, so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the first file the picker lists, through its preview when it shows one. */
    public static void pickFirst(Activity from, Class<? extends Activity> picker) throws Exception {
        Activity list = next(from, picker);
        RecyclerView files = list.findViewById(com.jallerel.album.R.id.recycler_view);
        // Waits for exactly one listed file; setup adds one image and one document in separate
        // collections.
        await(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        layOut(files, 1920);
        // Clicks the first row through its view holder, which exists only after the layout call
        // above.
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // If the click started another activity, that is the preview, and it is confirmed with its
        // done item. A document pick is instead confirmed on the list's own toolbar. An album pick
        // with no preview needs nothing more here.
        if (shadowOf(list).peekNextStartedActivity() != null) {
            Activity preview = next(list, SelcetedListActivity.class);
            ((android.support.v7.widget.Toolbar) preview.findViewById(com.jallerel.album.R.id.toolbar)).getMenu()
                    .performIdentifierAction(com.jallerel.album.R.id.album_menu_done, 0);
        } else if (picker == DocActivity.class) {
            ((android.support.v7.widget.Toolbar) list.findViewById(com.jallerel.album.R.id.toolbar)).getMenu()
                    .performIdentifierAction(com.jallerel.album.R.id.album_menu_done, 0);
        }
    }

    /**
     * Opens the composer with the given intent and fills in only the title; callers add everything
     * else, then post.
     */
    public static HEPostStory compose(Intent intent, String title) {
        HEPostStory screen = Robolectric.buildActivity(HEPostStory.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etStoryTitle)).setText(title);
        return screen;
    }

    public static JsonObject posted(String title) throws Exception {
        // A one-element array holds the match, because the lambda can only write to an effectively
        // final variable.
        JsonObject[] found = {null};
        await(() -> {
            for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("content")) {
                // Polls the backend's content until an item with this title exists. If several
                // match, the last one in the array is kept.
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) found[0] = e.getAsJsonObject();
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void postsAStoryWithARichBodyAPictureAndAnAttachmentThenListsItInMyStories() throws Exception {
        // The TAGS extra is expected to become the story's tags, as checked after posting.
        HEPostStory screen = compose(new Intent().putExtra("TAGS", "bikes"), "Bike week");
        ((EditText) screen.findViewById(R.id.etStoryCaption)).setText("Ride in");

        // Tapping the description opens the rich-text editor. Its intent is kept so the editor's
        // result can be sent back to the composer later.
        screen.findViewById(R.id.tvStoryDescription).performClick();
        Intent richIntent = shadowOf(screen).getNextStartedActivity();
        RichTextActivity rich = Robolectric.buildActivity(RichTextActivity.class, richIntent).setup().get();
        EditText editor = rich.findViewById(R.id.editor);
        editor.setText("Ride to work");
        // Selects characters 0 to 4, "Ride", before bolding, which gives the "<b>Ride</b> to work"
        // checked in the posted body.
        editor.setSelection(0, 4);
        rich.findViewById(R.id.ivBold).performClick();
        // Moves the cursor to the end so the picture is inserted after the text rather than
        // replacing the selection.
        editor.setSelection(editor.length());
        rich.findViewById(R.id.ivImage).performClick();
        pickFirst(rich, AlbumActivity.class);
        // U+FFFC is the object replacement character that marks an embedded image in the editor's
        // text, so its presence shows the picture was inserted.
        await(() -> editor.getText().toString().contains("\uFFFC"));
        // Menu item 1 ends editing and sets the editor's result intent, which the next line hands
        // to the composer as an OK result.
        rich.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(screen).receiveResult(richIntent, Activity.RESULT_OK, shadowOf(rich).getResultIntent());
        assertTrue(((TextView) screen.findViewById(R.id.tvStoryDescription)).getText().toString().startsWith("Ride to work"));

        screen.findViewById(R.id.btnStoryImage).performClick();
        pickFirst(screen, AlbumActivity.class);
        await(() -> screen.findViewById(R.id.ivStoryImage).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btnStoryAttachment).performClick();
        pickFirst(screen, DocActivity.class);
        RecyclerView attachments = screen.findViewById(R.id.rvStoryAttachments);
        await(() -> attachments.getAdapter().getItemCount() == 1);
        // The attachment list is measured and laid out by hand so its first view holder exists
        // before its label is typed.
        attachments.measure(0, 0);
        attachments.layout(0, 0, 1080, 1920);
        ((EditText) attachments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etAttachment)).setText("Route rules");

        // Menu item 1 posts the story. The backend is polled for it, and then the screen is
        // expected to finish.
        shadowOf(screen).clickMenuItem(1);
        JsonObject story = posted("Bike week");
        await(screen::isFinishing);
        assertEquals("news", story.getAsJsonObject("contentType").get("type").getAsString());
        assertEquals("Ride in", story.get("caption").getAsString());
        assertEquals("bikes", story.get("tags").getAsString());
        // Three uploads, one for each picked file: the body's picture, the story picture and the
        // document.
        assertEquals(3, backend.uploads().size());
        String description = story.get("description").getAsString();
        assertTrue(description, description.contains("<b>Ride</b> to work"));
        // The body must contain no local picture path and must contain an image src on the
        // backend's base URL, meaning the path was replaced after upload.
        assertTrue(description, !description.contains(picture.getPath()) && description.contains("src=\"" + backend.baseUrl()));
        assertTrue(story.get("image").getAsString().startsWith(backend.baseUrl()));
        JsonArray attached = story.getAsJsonArray("attachments");
        assertEquals("Route rules", attached.get(0).getAsJsonObject().get("label").getAsString());

        // The user's stories list is opened for the news type, the same type the story was posted
        // with.
        HEYourStoriesList mine = Robolectric.buildActivity(HEYourStoriesList.class,
                new Intent().putExtra("CONTENT_TYPE", "news")).setup().get();
        ListView list = mine.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 1);
        // The row is built directly from the adapter, so its title and click can be checked
        // without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bike week", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        row.performClick();
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(HEContentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping the row opens the details screen with the posted story's id as CONTENT_ID.
        assertEquals(story.get("id").getAsInt(), details.getIntExtra("CONTENT_ID", 0));
    }

    @Test
    public void picksTheServersCategoriesAndShowsTheChosenOnesAsChips() throws Exception {
        // Category picking is available only when the intent allows it, so this extra must be set
        // for the categories button to open the dialog.
        HEPostStory screen = compose(new Intent().putExtra("extra_allowUserToSelectCategory", true), "Bike week");
        screen.findViewById(R.id.btnStoryCategories).performClick();
        // The dialog opens after the categories are fetched, so the test waits until the latest
        // dialog is a showing CategoriesDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof CategoriesDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.rvCategories);
        layOut(rows, 1920);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Ticks the second of the three server categories; the chip below shows its name, Events.
        rows.getChildAt(1).findViewById(R.id.rlCategory).performClick();
        // Confirming adds the ticked categories as chips and closes the dialog, as the next checks
        // expect.
        picker.findViewById(R.id.btnAddCategories).performClick();

        assertTrue(!picker.isShowing());
        ViewGroup chips = screen.findViewById(R.id.storyCategoryChips);
        assertEquals(1, chips.getChildCount());
        assertEquals("Events", ((TextView) chips.getChildAt(0).findViewById(R.id.tag_txt)).getText().toString());
    }

    @Test
    public void postsAProblemThenAnIdeaForIt() throws Exception {
        // A problem is posted with the office tag, and the backend item is expected to have the
        // problems content type.
        HEPostStory problemScreen = compose(new Intent().putExtra("CONTENT_TYPE", "problems").putExtra("TAGS", "office"), "No coffee");
        shadowOf(problemScreen).clickMenuItem(1);
        JsonObject problem = posted("No coffee");
        assertEquals("problems", problem.getAsJsonObject("contentType").get("type").getAsString());

        int problemId = problem.get("id").getAsInt();
        // The idea gets the problem's server id through PROBLEM_ID, linking it to the problem.
        HEPostStory ideaScreen = compose(new Intent().putExtra("CONTENT_TYPE", "ideas").putExtra("TAGS", "office")
                .putExtra("PROBLEM_ID", problemId), "A coffee machine");
        shadowOf(ideaScreen).clickMenuItem(1);
        JsonObject idea = posted("A coffee machine");
        assertEquals("ideas", idea.getAsJsonObject("contentType").get("type").getAsString());
        // The backend stores problemId as a string, so the id is compared through String.valueOf.
        assertEquals(String.valueOf(problemId), idea.get("problemId").getAsString());
        // Although the intent carries TAGS, the posted idea is expected to have no tags field.
        assertTrue(!idea.has("tags"));
    }
}
