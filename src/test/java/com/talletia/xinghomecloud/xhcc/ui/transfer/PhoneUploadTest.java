/*
 * Checks uploading phone photos through the album chooser and choosing albums for automatic
 * backup. albums opens the album screen and runs LocalMediaLoadTask by hand, then settles so the
 * list fills with the phone's media folders. album picks a folder from that list and opens the
 * image screen from the Intent it started. uploadDcim runs the full upload flow on it. Tests check
 * the uploaded files on the box and that an album opened again lists none still to upload.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.MediaFolder;
import com.talletia.xinghomecloud.xhcc.util.LocalMediaLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneUploadTest {

    /** The album list as the upload chooser opens it (intent extras given), once the phone's media are read. */
    static ListView albums(Intent intent) throws Exception {
        PhoneAlbumActivity a = open(PhoneAlbumActivity.class, intent);
        // The album list stays empty until this media scan runs and its result is handled in
        // settle.
        new LocalMediaLoadTask().execute();
        settle();
        return (ListView) a.findViewById(R.id.phone_album_list);
    }

    /** Opens the album of the given folder from the album list. */
    static PhoneImageActivity album(String folder) throws Exception {
        ListView list = albums(new Intent());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every album whose path ends with the folder name is tapped, and the image screen is
            // opened from the next Intent the list's screen started.
            if (((MediaFolder) list.getAdapter().getItem(i)).getPath().endsWith(folder)) {
                list.performItemClick(null, i, 0);
            }
        }
        return open(PhoneImageActivity.class, shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity());
    }

    /** Uploads the whole DCIM album to the box as its screen does: select all, choose the box folder, start. */
    static void uploadDcim() throws Exception {
        PhoneImageActivity images = album("DCIM");
        click(images, R.id.titlebar_layout_right);
        // This chooses the target on the box, and pickBoxFolder confirms it before the upload
        // starts.
        click(images, R.id.btn_upload_modify);
        pickBoxFolder(images);
        click(images, R.id.btn_start_upload);
    }

    @Test
    public void photosOfAPhoneAlbumAreUploadedAndAlbumsChosenForBackup() throws Exception {
        phone(new String[] {"photo/old.jpg"}, "DCIM/a.jpg", "DCIM/b.jpg", "Camera/c.jpg");
        uploadDcim();
        // Photos land in the box's photo folder.
        assertTrue(new File(Box.dir(), "photo/a.jpg").exists() && new File(Box.dir(), "photo/b.jpg").exists());

        PhoneImageActivity images = album("DCIM");
        // Opened again, the album lists no photos left to upload.
        assertEquals(0, ((GridView) images.findViewById(R.id.phone_image_upload_list)).getAdapter().getCount());

        // FROM_TYPE 2 opens the list for backup choice, with the Camera folder passed in as
        // already chosen.
        ListView backup = albums(new Intent().putExtra("FROM_TYPE", 2)
                .putExtra("phonealbumfrom", new ArrayList<>(Arrays.asList(file("Camera").getPath()))));
        click((android.app.Activity) backup.getContext(), R.id.btn_select_ok);
        // Confirming stores the chosen folder as the first monitored folder in the box's
        // autobackup record.
        assertEquals(file("Camera").getPath(), Box.store().optJSONObject("records").optJSONObject("autobackup")
                .optJSONArray("monitorfolder").optString(0));
    }

    @Test
    public void aPhotoWithAPlusInItsNameIsUploaded() throws Exception {
        phone(new String[] {"photo/old.jpg"}, "DCIM/a+b.jpg");
        uploadDcim();
        assertTrue(new File(Box.dir(), "photo/a+b.jpg").exists());
    }

    @Test
    public void photosWithPercentSignsInTheirNamesAreUploadedAndCountedAsUploaded() throws Exception {
        phone(new String[] {"photo/old.jpg"}, "DCIM/a%41.jpg", "DCIM/50%off.jpg");
        uploadDcim();
        // The names keep their percent signs as written and are counted as uploaded.
        assertTrue(new File(Box.dir(), "photo/a%41.jpg").exists() && new File(Box.dir(), "photo/50%off.jpg").exists());
        PhoneImageActivity images = album("DCIM");
        assertEquals(0, ((GridView) images.findViewById(R.id.phone_image_upload_list)).getAdapter().getCount());
    }
}
