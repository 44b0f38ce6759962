package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerel.album.PickerTestBase;
import com.jallerel.chat.ChatTestBase;
import com.jallerel.album.R;
import com.jallerel.chat.activity.ChatListActivity;
import com.jallerel.network.BackendTestBase;
import com.jallerel.network.hepickerhelper.HEPickerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the newest joined layer the way the app would: the server stand-in, then the media
 * picker's entry (HEPickerManager's chooser sheet) on a device with a few pictures, following
 * each screen it starts: the sheet, the album grid (two pictures checked), the preview; then
 * chat's entry, the conversation list, for the signed-in user, and its first conversation. Each
 * screen is saved as target/screens/NN-Name.png and its name and visible texts are printed.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PickerTestBase {

    private int screen;

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(443);
        try {
            addImage("Camera", "beach.png", 640, 480, 3);
            addImage("Camera", "forest.jpg", 480, 640, 2);
            addImage("Screenshots", "screen.png", 360, 640, 1);

            AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HEPickerManager.openChooser(caller, new HEPickerManager.PICKER_TYPE[]{
                    HEPickerManager.PICKER_TYPE.IMAGE_VIDEO, HEPickerManager.PICKER_TYPE.GIF,
                    HEPickerManager.PICKER_TYPE.PICK_AUDIO_WITH_RECORDER, HEPickerManager.PICKER_TYPE.DOCUMENTS},
                    new HEPickerManager.HEPickerListener() {
                        @Override
                        public void onCallbacks(HEPickerManager.PICKER_TYPE pickerType, ArrayList result) {
                            System.out.println("== result to the caller: " + pickerType + ", " + result.size() + " files");
                        }

                        @Override
                        public void onCancel(String errorMsg) {
                            System.out.println("== canceled: " + errorMsg);
                        }
                    });
            Dialog sheet = ShadowDialog.getLatestDialog();
            View sheetView = sheet.getWindow().getDecorView();
            show("HEBottomSheet", sheetView);
            RecyclerView rows = sheet.findViewById(com.jallerel.network.R.id.recyclerview);
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();

            Activity album = follow();
            RecyclerView grid = album.findViewById(R.id.recycler_view);
            await(() -> grid.getAdapter().getItemCount() == 3);
            show(album);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            show(album);
            tapMenu(album, R.id.album_menu_done);

            Activity preview = follow();
            show(preview);

            // Chat, the newest layer: its entry, the conversation list, for the signed-in Alice
            // (the server settings as the launcher screen sets them, the session as login leaves it).
            BackendTestBase.signIn(app);
            ChatTestBase.signInToChat(app);
            ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
            RecyclerView conversations = chats.findViewById(com.jallerel.chat.R.id.rvChat);
            await(() -> conversations.getAdapter().getItemCount() >= 2);
            show(chats);
            conversations.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity conversation = follow();
            // Lets the room's history arrive from the server before the picture is taken.
            long end = System.currentTimeMillis() + 3000;
            await(() -> System.currentTimeMillis() > end);
            show(conversation);
        } finally {
            backend.stop();
        }
    }

    /** Builds and shows the activity started last, as Android would. */
    private Activity follow() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> true);
        return activity;
    }

    private void show(Activity activity) throws IOException {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /** Saves the screen as a PNG and prints its name and visible texts. */
    private void show(String name, View root) throws IOException {
        // Lets the next frames (layout after the last change) run before the picture is taken.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, width, root.getMeasuredHeight());
            height = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++screen, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + png.getPath() + ")");
        for (String text : texts) System.out.println("   " + text);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
