/*
 * Tests the picture-to-GIF path: the picture grid and the album list, and the frame editor
 * MakeGifActivity that writes a GIF into MyConstant.APP_PATH. It also covers the My GIFs list and
 * the viewer that shares a GIF. Grid taps go through tap(), and editor() picks pictures, presses
 * the right toolbar button and returns once the editor shows one frame view per picture.
 * New_Activity.pathArray is static state shared by the grid and the editor; the assertions show it
 * holds the picked paths in tap order. Saved GIFs are decoded with readGif() and checked for frame
 * colours, delays and loop count.
 */
package epic.gif.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicturesTest extends AppHost {

    /**
     * Opens the grid through the home screen's image tile, the way a user reaches it.
     */
    private GridList grid() throws Exception {
        home().findViewById(R.id.ll_image).performClick();
        return follow(GridList.class);
    }

    /**
     * Matches grid items by original file path rather than by position, so the tests don't depend
     * on the order the grid shows pictures in. Clicking getChildAt(i) needs a laid-out child for
     * each item, which holds for the few pictures these tests make.
     */
    private void tap(GridView view, File picture) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (((elluminati.gallery.constants.AllListFile) view.getItemAtPosition(i)).getFile_Original_path().equals(picture.getPath())) {
                view.getChildAt(i).performClick();
            }
        }
    }

    /**
     * The caller gets the editor only once add_layout holds one child per picked picture, so it
     * doesn't check frames before they are added.
     */
    private MakeGifActivity editor(File... pictures) throws Exception {
        GridList grid = grid();
        GridView view = grid.findViewById(R.id.gridView1);
        for (File picture : pictures) {
            tap(view, picture);
        }
        grid.findViewById(R.id.toolRightBtn).performClick();
        final MakeGifActivity editor = follow(MakeGifActivity.class);
        waitFor(() -> ((LinearLayout) editor.findViewById(R.id.add_layout)).getChildCount() == pictures.length);
        return editor;
    }

    /**
     * Clicks the second child of a frame's cell in add_layout. The tests below show this click
     * toggles the frame: once leaves it out of bitmapArrayfinal, and a second click puts it back.
     */
    private static void leaveOut(MakeGifActivity editor, int frame) {
        ((ViewGroup) ((LinearLayout) editor.findViewById(R.id.add_layout)).getChildAt(frame)).getChildAt(1).performClick();
    }

    @Test
    public void gridListsEveryPictureAndATapMarksOrUnmarksIt() throws Exception {
        File red = picture("DCIM/Camera/red.jpg", Color.RED);
        File green = picture("Pictures/green.jpg", Color.GREEN);
        GridList grid = grid();
        GridView view = grid.findViewById(R.id.gridView1);
        // Two pictures in different folders both appear, so the grid opened from home lists
        // pictures across folders.
        assertEquals(2, view.getCount());

        tap(view, red);
        tap(view, green);
        assertEquals(Arrays.asList(red.getPath(), green.getPath()), New_Activity.pathArray);
        tap(view, red);
        assertEquals(Arrays.asList(green.getPath()), New_Activity.pathArray);

        grid.findViewById(R.id.toolRightBtn).performClick();
        assertEquals(MakeGifActivity.class.getName(), next().getComponent().getClassName());
        // The left button must empty the shared pathArray before finishing, so a later grid starts
        // with nothing picked.
        grid.findViewById(R.id.toolLeftBtn).performClick();
        assertTrue(New_Activity.pathArray.isEmpty());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void albumsListFoldersNewestFirstAndOpenTheGrid() throws Exception {
        // Folders are ordered by their newest file. New holds b at 1.7e12 ms, which beats Old's
        // only file at 1.0e12 ms, so New comes first; the count of 2 shows one entry per folder,
        // not per picture.
        picture("Old/a.jpg", Color.RED).setLastModified(1000000000000L);
        picture("New/b.jpg", Color.GREEN).setLastModified(1700000000000L);
        picture("New/c.jpg", Color.BLUE).setLastModified(1600000000000L);
        MultiPhotoSelectActivity albums = open(MultiPhotoSelectActivity.class, null);
        GridView list = albums.findViewById(R.id.gvVideoList);
        assertEquals(2, list.getCount());
        assertEquals("New", list.getItemAtPosition(0));
        assertEquals("Old", list.getItemAtPosition(1));
        // Clicking the second entry opens GridList with that folder's name as the bucketName
        // extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = next();
        assertEquals(GridList.class.getName(), intent.getComponent().getClassName());
        assertEquals("Old", intent.getStringExtra("bucketName"));
    }

    @Test
    public void editorSavesTheChosenFramesAsALoopingGifAndOpensTheViewer() throws Exception {
        File red = picture("Pictures/1.jpg", Color.RED);
        File green = picture("Pictures/2.jpg", Color.GREEN);
        File blue = picture("Pictures/3.jpg", Color.BLUE);
        MakeGifActivity editor = editor(red, green, blue);
        // Leaving out frame 1 (green) means the GIF must hold red, then blue.
        leaveOut(editor, 1);
        ((SeekBar) editor.findViewById(R.id.edit_view_set_frame_seek_bar)).setProgress(4);
        editor.findViewById(R.id.toolRightBtn).performClick();
        // The test waits until an activity start is queued, which marks the save as done before
        // the folder is read.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        File[] saved = new File(MyConstant.APP_PATH).listFiles();
        assertEquals(1, saved.length);
        Gif gif = readGif(saved[0]);
        assertEquals(2, gif.colours.size());
        assertColour(Color.RED, gif.colours.get(0));
        assertColour(Color.BLUE, gif.colours.get(1));
        assertEquals(Arrays.asList(25, 25), gif.delays);
        assertEquals(500, gif.loop);
        Intent viewer = next();
        assertEquals(DetailsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("file://" + saved[0].getPath(), ((Gifs) viewer.getSerializableExtra(MyConstant.BUNDLE_GIF_ITEM)).getUrl());
    }

    @Test
    public void editorSkipsAPictureGoneAfterPickingAndSavesTheRest() throws Exception {
        File red = picture("Pictures/1.jpg", Color.RED);
        File gone = picture("Pictures/2.jpg", Color.GREEN);
        File blue = picture("Pictures/3.jpg", Color.BLUE);
        GridList grid = grid();
        GridView view = grid.findViewById(R.id.gridView1);
        tap(view, red);
        tap(view, gone);
        tap(view, blue);
        // Deleting a picked picture before the editor opens still gives three cells, but the saved
        // GIF keeps only the two readable frames, red then blue.
        assertTrue(gone.delete());
        grid.findViewById(R.id.toolRightBtn).performClick();
        final MakeGifActivity editor = follow(MakeGifActivity.class);
        waitFor(() -> ((LinearLayout) editor.findViewById(R.id.add_layout)).getChildCount() == 3);

        editor.findViewById(R.id.toolRightBtn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Gif gif = readGif(new File(MyConstant.APP_PATH).listFiles()[0]);
        assertEquals(2, gif.colours.size());
        assertColour(Color.RED, gif.colours.get(0));
        assertColour(Color.BLUE, gif.colours.get(1));
    }

    @Test
    public void reversePreviewGoesOnWhenEveryFrameWasLeftOut() throws Exception {
        MakeGifActivity editor = editor(picture("Pictures/1.jpg", Color.RED), picture("Pictures/2.jpg", Color.BLUE));
        editor.findViewById(R.id.edit_view_set_reverse_checkbox).performClick();
        leaveOut(editor, 0);
        leaveOut(editor, 1);
        // Real sleeps of three frame delays let the preview advance, and idle(100) runs what it
        // posted to the main looper. With reverse on, leaving out both frames and then restoring
        // frame 1 must leave the preview showing bitmapArray's second bitmap.
        Thread.sleep(3 * editor.frameDelay);
        idle(100);
        leaveOut(editor, 1);
        Thread.sleep(3 * editor.frameDelay);
        idle(100);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(editor.bitmapArray.get(1), shown);
    }

    @Test
    public void leavingTheEditorEndsItsPreview() throws Exception {
        GridList grid = grid();
        tap(grid.findViewById(R.id.gridView1), picture("Pictures/1.jpg", Color.RED));
        grid.findViewById(R.id.toolRightBtn).performClick();
        // The editor is built from next()'s intent instead of through follow(), so the controller
        // can drive pause, stop and destroy.
        ActivityController<MakeGifActivity> editor = Robolectric.buildActivity(MakeGifActivity.class, next()).setup();
        idle(500);
        editor.get().findViewById(R.id.toolLeftBtn).performClick();
        editor.pause().stop().destroy();
        // The public stop flag must be set after destroy, which is what ends the preview.
        assertTrue(editor.get().stop);
    }

    @Test
    public void editorPutsALeftOutFrameBackAndRefusesToSaveNone() throws Exception {
        MakeGifActivity editor = editor(picture("Pictures/1.jpg", Color.RED), picture("Pictures/2.jpg", Color.BLUE));
        leaveOut(editor, 0);
        assertEquals(1, editor.bitmapArrayfinal.size());
        leaveOut(editor, 0);
        assertEquals(2, editor.bitmapArrayfinal.size());
        // A restored frame goes to the end of bitmapArrayfinal, not back to its old place: after
        // blue remains, red (bitmapArray index 0) returns at index 1.
        assertEquals(editor.bitmapArray.get(0), editor.bitmapArrayfinal.get(1));

        // With every frame left out, saving shows a toast and must not even create the APP_PATH
        // folder.
        leaveOut(editor, 0);
        leaveOut(editor, 1);
        editor.findViewById(R.id.toolRightBtn).performClick();
        idle(500);
        assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(MyConstant.APP_PATH).exists());
    }

    @Test
    public void myGifsListsTheSavedGifsAndATapOpensTheViewer() throws Exception {
        File gif = new File(MyConstant.APP_PATH, "a.gif");
        gif.getParentFile().mkdirs();
        assertTrue(gif.createNewFile());
        // One .gif and one .txt sit in APP_PATH, and the list must show only the .gif.
        assertTrue(new File(MyConstant.APP_PATH, "notes.txt").createNewFile());
        home().findViewById(R.id.ll_mygif).performClick();
        Video_GIF_Creation myGifs = follow(Video_GIF_Creation.class);
        GridView view = myGifs.findViewById(R.id.gridview);
        assertEquals(1, view.getCount());

        View cell = view.getChildAt(0).findViewById(R.id.imgGif);
        // The cell opens the viewer on an ACTION_UP touch rather than on a click, so the test
        // hands a touch event straight to its listener.
        shadowOf(cell).getOnTouchListener().onTouch(cell, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Intent viewer = next();
        assertEquals(DetailsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("file://" + gif.getPath(), ((Gifs) viewer.getSerializableExtra(MyConstant.BUNDLE_GIF_ITEM)).getUrl());

        Video_GIF_Creation_Adapter adapter = (Video_GIF_Creation_Adapter) view.getAdapter();
        // toggleSelection flips one position's selection; remove must delete the file from storage
        // and drop the item from the list.
        adapter.toggleSelection(0);
        assertEquals(1, adapter.getSelectedCount());
        adapter.toggleSelection(0);
        assertEquals(0, adapter.getSelectedCount());
        adapter.remove(gif.getPath());
        assertFalse(gif.exists());
        assertEquals(0, view.getCount());
    }

    @Test
    public void viewerSharesTheGifOrSaysWhichAppIsMissing() throws Exception {
        File file = new File(MyConstant.APP_PATH, "a.gif");
        Intent intent = new Intent().putExtra(MyConstant.BUNDLE_GIF_ITEM, new Gifs("file://" + file.getPath()));
        DetailsActivity viewer = open(DetailsActivity.class, intent);
        assertEquals("file://" + file.getPath(), shadowOf((WebView) viewer.findViewById(R.id.wv_original_gif)).getLastLoadedUrl());

        viewer.findViewById(R.id.ll_facebook).performClick();
        Intent share = next();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("image/gif", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.ll_more).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(file), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // After checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no installed activity resolves. The WhatsApp share therefore fails and the viewer
        // answers with the toast; the earlier shares ran with checks off.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        viewer.findViewById(R.id.ll_whatsapp).performClick();
        assertEquals("Please install WhatsApp", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.ll_home).performClick();
        assertEquals(New_Activity.class.getName(), next().getComponent().getClassName());
        viewer.findViewById(R.id.ll_back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
