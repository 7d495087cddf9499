/*
 * Robolectric tests that start MainActivity through AppDriver and check two things against the
 * server at API. Liking or unliking a radio, from a list row or from the view ViewIds.D0, must
 * change the server's FAVORIS list, the radio's like state and count, the heart icon and the
 * FAVORIS tab badge. Picking an image must upload it as the radio's logo. The static helpers find
 * rows, radios, tabs and server state so each test can poll through AppDriver.waitFor. The Gallery
 * provider serves the picked image from its static path, which a test sets before delivering the
 * picker result.
 */
package com.brivano.canada;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.radios.radiolib.objet.UneRadio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import res.DrawableRes;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class FavouritesLogoTest {

    /**
     * Runs after every test so activities started by one test don't keep playing or polling into
     * the next.
     */
    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }

    /**
     * Base of the server that backs the app; favourites and uploaded logos are read back from it
     * directly.
     */
    static final String API = "https://api.streams.example/";

    @Test
    public void rowHeartLikesRadioOnServerAndInFavoris() throws Exception {
        // The radio is looked up by the name shown in the first radio row, so the assertions
        // follow what the user tapped.
        MainActivity activity = AppDriver.start();
        View row = rowAt(activity, 0);
        String name = ((TextView) row.findViewById(ViewIds.radioName)).getText().toString();
        UneRadio radio = radioNamed(activity, name);
        // The count is saved before the click so the increment can be checked, e.g. 4 likes before
        // gives 5 after and a row label of "5".
        int likes = radio.LIKES;
        row.findViewById(ViewIds.likeContainer).performClick();

        // Polls until the server's FAVORIS array is exactly this one id, e.g. "[13]", which also
        // proves no other radio was added.
        AppDriver.waitFor(() -> favourites(activity).equals("[" + radio.getId() + "]"));
        assertTrue(radio.LIKED);
        assertEquals(likes + 1, radio.LIKES);
        assertEquals(String.valueOf(likes + 1), ((TextView) rowAt(activity, 0).findViewById(ViewIds.likesCount)).getText().toString());
        openFavoris(activity);
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).equals(Collections.singletonList(name)));
        assertTrue(radioNamed(activity, name).LIKED);
        // One favourite gives a visible badge reading "1".
        assertEquals("1", badge(activity).getText().toString());
        assertEquals(View.VISIBLE, badge(activity).getVisibility());
    }

    @Test
    public void playerHeartLikesWithLabelAndRowHeartUnlikes() throws Exception {
        MainActivity activity = AppDriver.start();
        // A radio that isn't current is started first, since the view ViewIds.D0 acts on the
        // playing radio.
        UneRadio radio = play(activity, false);
        activity.findViewById(ViewIds.D0).performClick();
        AppDriver.waitFor(() -> favourites(activity).equals("[" + radio.getId() + "]"));
        assertTrue(radio.LIKED);
        // The shadow records which drawable resource the icon was built from, which tells liked
        // from unliked.
        assertEquals(DrawableRes.heartLiked, shadowOf(activity.playerView.likeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.playerView.likedAnimText.getVisibility());

        openFavoris(activity);
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).equals(Collections.singletonList(radio.NOM)));
        // Tapping the heart on the only favourites row undoes the like made through ViewIds.D0.
        rowAt(activity, 0).findViewById(ViewIds.likeContainer).performClick();
        AppDriver.waitFor(() -> favourites(activity).equals("[]"));
        // The row is still listed until the tab is reopened, so its icon can be checked after the
        // unlike.
        assertEquals(DrawableRes.heartUnliked, shadowOf(((ImageView) rowAt(activity, 0).findViewById(ViewIds.likeIcon)).getDrawable()).getCreatedFromResId());
        openFavoris(activity);
        // Reopening the tab must leave an empty list and hide the badge, not show "0".
        AppDriver.waitFor(() -> AppDriver.listedNames(activity).isEmpty() && badge(activity).getVisibility() == View.GONE);
    }

    @Test
    public void pickedImageIsUploadedAsRadioLogo() throws Exception {
        MainActivity activity = AppDriver.start();
        // Permission is granted up front so the click opens the picker directly rather than asking
        // first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A radio without a logo is needed so the row's placeholder can be told apart from the
        // upload.
        UneRadio radio = play(activity, true);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.H1).getVisibility());
        activity.findViewById(ViewIds.X0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started with request code 1, which the results below must answer.
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        // a picked document that no provider answers for uploads nothing
        Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A5")));
        // No new dialog appears.
        assertEquals(shown, ShadowDialog.getLatestDialog());

        File image = File.createTempFile("logo", ".png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] bytes = Files.readAllBytes(image.toPath());
        // Registering Gallery under the media store authority makes the second result resolvable;
        // it is done only now so the first result finds no provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.path = image.getPath();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5")));

        // The expected logo address; startsWith below allows anything the app appends after
        // ".png".
        String logo = API + "logos/" + radio.ID_INTERNE + ".png";
        // Both the radio's stored image URL and the row's bitmap must change, so the server state
        // and the list view are each checked.
        AppDriver.waitFor(() -> logoShown(activity, radio.NOM).startsWith(logo) && isUpload(rowLogo(activity, radio.NOM)));
        // The server must serve back exactly the bytes of the PNG that was picked.
        assertArrayEquals(bytes, get(logo));
    }

    @Test
    public void logoPickerWaitsForStoragePermission() throws Exception {
        MainActivity activity = AppDriver.start();
        play(activity, true);
        activity.findViewById(ViewIds.X0).performClick();
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(20, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(perms);
        activity.onRequestPermissionsResult(20, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
    }

    static UneRadio play(MainActivity activity, boolean withoutLogo) {
        // The loop has no bound; rowAt throws an AssertionError once the rows run out, which ends
        // the search.
        for (int i = 0; ; i++) {
            UneRadio radio = radioNamed(activity, ((TextView) rowAt(activity, i).findViewById(ViewIds.radioName)).getText().toString());
            // A radio still playing from an earlier test would be stopped by a tap, not played.
            if (radio.getId() != activity.radioAdapter.getCurrentRadio().getId() && !(withoutLogo && !radio.getUrlImageBig().isEmpty())) {
                // Registers media info for the stream URL, a 600000 ms duration and no delay, so
                // the shadow player has info for this source when the tap plays it.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getStreamUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
                rowAt(activity, i).performClick();
                // Returns only once the adapter reports this radio as current.
                AppDriver.waitFor(() -> activity.radioAdapter.getCurrentRadio() == radio);
                return radio;
            }
        }
    }

    /**
     * Index counts only radio rows among the attached children, e.g. children [header, A, B] with
     * index 1 give B.
     */
    static View rowAt(MainActivity activity, int index) {
        RecyclerView list = activity.findViewById(ViewIds.radio_list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The && short-circuits, so n grows only for children that have a like container.
            if (row.findViewById(ViewIds.likeContainer) != null && n++ == index) {
                return row;
            }
        }
        throw new AssertionError("no row " + index);
    }

    static UneRadio radioNamed(MainActivity activity, String name) {
        // Checks the adapter's match has exactly the asked name before any test relies on it.
        UneRadio radio = activity.radioAdapter.findRadio(name);
        assertEquals(name, radio.NOM);
        return radio;
    }

    static String logoShown(MainActivity activity, String name) {
        try {
            // A failed lookup yields "" so a polling condition reads false instead of failing the
            // test.
            return activity.radioAdapter.findRadio(name).getUrlImageBig();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The bitmap that the radio's row shows as its logo. */
    static Bitmap rowLogo(MainActivity activity, String name) {
        for (int i = 0; ; i++) {
            // Rows are scanned in order through rowAt, which throws if the name is never found.
            View row = rowAt(activity, i);
            if (((TextView) row.findViewById(ViewIds.radioName)).getText().toString().equals(name)) {
                // The source bitmap is read from the RoundedDrawable because the view shows a
                // rounded wrapper around it.
                return ((RoundedDrawable) ((ImageView) row.findViewById(ViewIds.radioLogo)).getDrawable()).getSourceBitmap();
            }
        }
    }

    /** The uploaded 3x2 image, decoded and scaled to the view; the placeholder is square. */
    static boolean isUpload(Bitmap logo) {
        // True only for a 3:2 shape: 3x2 gives 6 == 6, while a 100x100 placeholder gives 200
        // against 300.
        return logo.getWidth() * 2 == logo.getHeight() * 3;
    }

    static void openFavoris(MainActivity activity) {
        ListJobsTest.tab(activity, "FAVORIS").performClick();
    }

    static TextView badge(MainActivity activity) {
        return ListJobsTest.badge(ListJobsTest.tab(activity, "FAVORIS"));
    }

    /**
     * Reads the device record for this app key and returns its FAVORIS array as JSON text, e.g.
     * "[]" when nothing is liked.
     */
    static String favourites(MainActivity activity) {
        try {
            return new JSONObject(new String(get(API + "api/device?key=" + activity.appSettings.getAppKey(activity)), "UTF-8"))
                    .getJSONArray("FAVORIS").toString();
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be called inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    static byte[] get(String url) throws Exception {
        // try-with-resources closes the stream; the whole response body is returned.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The media store as the host serves it: any picked image resolves to {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before any query reaches the provider; shared by every instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query answers a single row holding path, whatever the uri or selection.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
