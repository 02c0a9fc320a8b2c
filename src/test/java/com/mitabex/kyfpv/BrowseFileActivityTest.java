/*
 * Opens BrowseFileActivity under Robolectric with a folder name in key_dir_type, and checks the
 * browse page through its list and empty view: names in sorted order, the viewer intent for a
 * tapped file, Back leaving the screen, and an empty folder.
 */
package com.mitabex.kyfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mitabex.kyfpv.activity.BrowseFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BrowseFileActivityTest {

    /**
     * setup drives the screen to visible, so its views can be looked up at once.
     */
    private static BrowseFileActivity open(String dirType) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, BrowseFileActivity.class).putExtra("key_dir_type", dirType);
        return Robolectric.buildActivity(BrowseFileActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheFolderAndOpensATappedFileInTheViewer() throws IOException {
        // Both files are made before the screen opens, since the page reads the folder only when
        // its view is built.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("front_view");
        assertTrue(new File(dir, "clip.mp4").createNewFile());
        assertTrue(new File(dir, "photo.jpg").createNewFile());
        BrowseFileActivity activity = open("front_view");
        ListView list = activity.findViewById(R.id.browse_select_list);
        assertEquals(2, list.getAdapter().getCount());
        // Sorting by path puts clip.mp4 ahead of photo.jpg, whatever order the folder returns.
        assertEquals("clip.mp4", list.getAdapter().getItem(0));
        assertEquals("photo.jpg", list.getAdapter().getItem(1));
        // A ListView hides its empty view while the adapter has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.browse_select_empty).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Position 1 is photo.jpg; the authority is the package name plus .fileprovider, as open
        // builds it, and MimeTypeMap maps jpg to image/jpeg.
        assertEquals("content://com.mitabex.kyfpv.fileprovider/files/front_view/photo.jpg", started.getDataString());
        assertEquals("image/jpeg", started.getType());

        // Back from the root page finishes the screen rather than leaving it empty.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsNoFiles() {
        // No file was ever put in rear_view, so the list has no rows and the empty view shows.
        BrowseFileActivity activity = open("rear_view");
        assertEquals(0, ((ListView) activity.findViewById(R.id.browse_select_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browse_select_empty).getVisibility());
    }

    @Test
    public void closingTheScreenLeavesTheUiThreadUninterrupted() {
        Robolectric.buildActivity(BrowseFileActivity.class).setup().destroy();
        // Thread.interrupted reports and clears the interrupt flag of the test thread, which is
        // the UI thread here, so this checks that destroying the screen interrupted nothing.
        assertFalse(Thread.interrupted());
    }
}
