package com.ixmero.riverway;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * Every value passed to the page's file callbacks, in order; a null entry is an answer without
     * files.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private MainActivity activity;

    //A file input on the page with this accept type is clicked
    private Intent choose(String acceptType) {
        WebView webView = Launcher.webView(activity);
        // The method reference makes each callback append to answers; only getMode and
        // getAcceptTypes carry values in these params.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{acceptType};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });
        // The next started intent, or null when the chooser started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void launchWithCamera(boolean granted) throws Exception {
        activity = Launcher.launchAgreed();
        if (granted) {
            // Without this grant the app must request the camera permission before opening
            // anything.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    @Test
    public void idCardSidesAreTakenWithTheOcrCameraAndItsFileGoesToThePage() throws Exception {
        launchWithCamera(true);
        // Each accept type maps to the OCR camera content type it must request.
        String[][] sides = {{"image/idcardfront", "IDCardFront"}, {"image/idcardback", "IDCardBack"}};
        for (String[] side : sides) {
            Intent camera = choose(side[0]);
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(side[1], camera.getStringExtra(CameraActivity.KEY_CONTENT_TYPE));
            File photo = new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH));
            // The output file is created before the camera starts.
            assertTrue(photo.exists());
            // RESULT_OK with no data is enough, because the app already knows which file it handed
            // to the camera.
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            Uri expected = FileProvider.getUriForFile(activity, "com.ixmero.riverway.fileprovider", photo);
            assertArrayEquals(new Uri[]{expected}, answers.get(answers.size() - 1));
        }
    }

    @Test
    public void otherPicturesComeFromTheGalleryOrTheCamera() throws Exception {
        launchWithCamera(true);
        // The first chooser is left open; opening a second one must answer the first with null.
        choose("image/*");
        Intent chooser = choose("image/*");
        assertNull(answers.get(0)); //the page's earlier input, left open, is answered
        assertEquals(Intent.ACTION_PICK, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(1));

        //The camera answers with no intent, or with one that has no data
        for (Intent data : new Intent[]{null, new Intent()}) {
            chooser = choose("image/*");
            // The capture intent is the first initial intent; its EXTRA_OUTPUT URI is what the
            // page receives when the result carries no usable data.
            Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, data);
            assertArrayEquals(new Uri[]{capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answers.get(answers.size() - 1));
        }
    }

    @Test
    public void photoFileThatCannotBeMadeAnswersNull() throws Exception {
        launchWithCamera(true);
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Replacing the pictures directory with a plain file makes photo file creation fail, so
        // neither chooser starts and both requests are answered with null.
        assertTrue(pictures.delete() && pictures.createNewFile());
        assertNull(choose("image/idcardfront"));
        assertNull(choose("image/*"));
        assertArrayEquals(new Uri[][]{null, null}, answers.toArray());
    }

    @Test
    public void refusedCameraOrCancelAnswersNull() throws Exception {
        launchWithCamera(false);
        choose("image/idcardfront");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denied camera request, here with request code 123, must answer the pending page
        // request with null.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, a cancelled chooser also answers null.
        shadowOf(activity).receiveResult(choose("image/*"), Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
