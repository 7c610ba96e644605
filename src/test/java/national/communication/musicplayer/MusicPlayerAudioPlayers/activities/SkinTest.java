/*
 * Tests the player's background skin end to end. On first start the bundled asset is stored as
 * bg.png under Constant.SKIN_BG_PATH and its path is kept in preferences. The drawer's Skin item
 * opens a gallery pick, a picked image goes through CropActivity, and the saved file is what the
 * full player then shows. Helpers read the saved file back, take started activities from the
 * application's shadow, and wait for Picasso's background loads by sleeping in real time while
 * advancing the looper. Native graphics mode gives bitmaps real pixels, so the sameAs and getPixel
 * comparisons mean something.
 */
package national.communication.musicplayer.MusicPlayerAudioPlayers.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import host.Host;
import national.communication.musicplayer.MusicPlayerAudioPlayers.AppTest;
import national.communication.musicplayer.MusicPlayerAudioPlayers.R;
import national.communication.musicplayer.MusicPlayerAudioPlayers.extra.Constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12 (skin) and the gallery path of job 15. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Where the app is expected to keep the current skin; tests compare against this file, not
     * against any view.
     */
    private File skin() {
        return new File(Constant.SKIN_BG_PATH, "bg.png");
    }

    /**
     * Decodes the stored skin from disk, so asserts check what was written rather than what is on
     * screen.
     */
    private Bitmap saved() throws Exception {
        try (FileInputStream in = new FileInputStream(skin())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Each call consumes one started intent and yields null once none are left; the loop in
     * aPickThatIsNoPictureLeavesThePlayerAsItWas relies on that to drain them all.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The image behind the full player, once Picasso has loaded it on its threads. */
    private static Bitmap skinShown(PlayerActivity player) throws InterruptedException {
        // Twenty rounds give Picasso's worker threads 1 s of real time, and the main looper is
        // advanced after each sleep so their results get delivered.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            advance(100);
        }
        // If no BitmapDrawable has been set by then, this line throws and fails the test instead
        // of returning a stale image.
        return ((BitmapDrawable) player.playerSkinBg.getDrawable()).getBitmap();
    }

    /** Drawer item 5, Skin: no interstitial is loaded, so the gallery opens at once. */
    private static Intent openGallery(PlayerActivity player) {
        // Position 5 is the drawer's Skin entry. The navigation_drawer fragment's own root view is
        // the list, hence the cast to RecyclerView.
        tapRow((RecyclerView) player.getFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView(), 5);
        // The gallery is started for a result, so it is read from the activity's shadow, not
        // through nextStarted.
        return shadowOf(player).getNextStartedActivityForResult().intent;
    }

    @Test
    public void firstStartStoresTheBundledSkinAndTheNextStartShowsIt() throws Exception {
        launch();
        assertEquals(skin().getPath(), Constant.getSkinPathToPref(app));
        Bitmap bundled = BitmapFactory.decodeStream(app.getAssets().open("skin/bg.png"));
        // sameAs compares pixel by pixel, so this holds only if the asset was stored losslessly.
        assertTrue(bundled.sameAs(saved()));

        // A second launch over the same folder stands for the next start. The full player is
        // opened from the bottom bar because the skin is drawn behind it.
        PlayerActivity next = (PlayerActivity) Host.launch(music);
        next.findViewById(R.id.relBottomPlayerBar).performClick();
        assertEquals(View.VISIBLE, next.findViewById(R.id.reltiveFullPlayer).getVisibility());
        assertTrue(bundled.sameAs(skinShown(next)));
    }

    @Test
    public void drawerSkinPicksAnImageCropsItAndThePlayerShowsIt() throws Exception {
        PlayerActivity player = launch();
        Intent pick = openGallery(player);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        int colour = Color.rgb(200, 40, 60);
        Bitmap picked = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        // A uniform colour gives every crop of the picture that same pixel at (0,0) and at the
        // centre, whatever frame the crop keeps.
        picked.eraseColor(colour);
        File png = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the gallery result back to the request it came from, as a file uri to the PNG.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        // PlayerActivity finishes once it has started the crop screen, which nextStarted then
        // gives.
        assertTrue(player.isFinishing());

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, nextStarted()).setup().get();
        idle();
        crop.findViewById(R.id.btnCrop).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(skin().getPath(), Constant.getSkinPathToPref(app));
        assertEquals(colour, saved().getPixel(0, 0));

        // The crop screen starts a fresh PlayerActivity on saving, built here from its intent.
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, nextStarted()).setup().get();
        Bitmap shown = skinShown(again);
        assertEquals(colour, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aPickThatIsNoPictureLeavesThePlayerAsItWas() throws Exception {
        PlayerActivity player = launch();
        Intent pick = openGallery(player);
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        // Two bad picks in turn: a file that is not a picture, and a file that does not exist.
        for (File file : new File[]{text, new File(tmp.getRoot(), "gone.png")}) {
            shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            idle();
        }
        assertFalse(player.isFinishing());
        // Drains every started intent; none may be the crop screen.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertFalse(new ComponentName(app, CropActivity.class).equals(started.getComponent()));
        }
    }

    private static void drag(View view, float dx, float dy) {
        // Down at the centre, one move by (dx, dy), then up there: a single-step drag.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void cropFrameStaysInsideThePictureAndBackKeepsTheSkin() throws Exception {
        // PlayerActivity hands over the picked image scaled to 1000 x 1000; each pixel tells its place.
        int[] pixels = new int[1000 * 1000];
        for (int i = 0; i < pixels.length; i++) {
            // Red is x/4 and green is y/4, so pixel (999, 999) is rgb(249, 249, 0); every value
            // fits in 0..255 and each place is told apart to within 4 pixels.
            pixels[i] = Color.rgb(i % 1000 / 4, i / 1000 / 4, 0);
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888);
        PlayerActivity.SelectedBitmapForBackground = picture;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        idle();
        // A drag far past the picture must clamp the frame to the top left corner.
        drag(crop.cropView, -5000, -5000);
        assertEquals(0, crop.cropView.crop.left);
        assertEquals(0, crop.cropView.crop.top);
        // The opposite drag clamps the frame to the bottom right, which puts its left at 1000 - w
        // and its top at 1000 - h, as the expected crop below assumes.
        drag(crop.cropView, 5000, 5000);
        int w = crop.cropView.crop.width(), h = crop.cropView.crop.height();
        assertTrue(w < 1000);
        crop.findViewById(R.id.btnCrop).performClick();
        // The expected result is the same rectangle cut from the original, so sameAs checks both
        // the place and the size of the saved crop.
        Bitmap cropped = Bitmap.createBitmap(picture, 1000 - w, 1000 - h, w, h);
        assertTrue(cropped.sameAs(saved()));

        // Keeps the stored bytes so the Back case can prove they are untouched.
        byte[] saved = Files.readAllBytes(skin().toPath());
        // A blank picture for the second crop screen, so any save on Back would change the file.
        PlayerActivity.SelectedBitmapForBackground = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        CropActivity back = Robolectric.buildActivity(CropActivity.class).setup().get();
        // Back must end the crop screen and return to PlayerActivity without writing.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(PlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertArrayEquals(saved, Files.readAllBytes(skin().toPath()));
    }
}
