/*
 * Checks the phone-side file pickers that upload to the box: the music list, the folder browser
 * over the phone's storage volumes, and the torrent picker for offline downloads.
 * PhoneScreens.phone sets up files on the box and on the phone; the screens are opened with open,
 * and taps go through click or the local check helper, which ticks a row's box. Results are
 * checked in Box.dir(), in the counts shown once a screen is opened again, or in the Intent the
 * picker returns.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.transfer.model.SelectableItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;

import static com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneMusicAndFilesTest {

    /** The row of the named file in the phone folder list. */
    static int row(ListView list, String name) {
        // Scans from the top for the first row whose path ends with the name; the name must be in
        // the list, and a longer name with the same ending would match first.
        int i = 0;
        while (!((SelectableItem) list.getAdapter().getItem(i)).getPath().endsWith(name)) {
            i++;
        }
        return i;
    }

    /** Ticks the row of the named file. */
    static void check(ListView list, String name) throws Exception {
        // A fresh row view is built for that position, and its check area is clicked, so the list
        // need not be laid out.
        list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.check_layout).performClick();
        settle();
    }

    @Test
    public void phoneMusicFilesAndFoldersAreUploadedToTheBox() throws Exception {
        // The first array is what the box already holds; the rest are files on the phone.
        phone(new String[] {"photo/old.jpg"}, "Music/s.mp3", "Docs/n.txt", "Docs/m.txt", "a.pdf");
        PhoneMusicActivity music = open(PhoneMusicActivity.class, new Intent());
        click(music, R.id.titlebar_layout_right);
        click(music, R.id.btn_start_upload);
        // Songs land in the box's music folder under their own names.
        assertTrue(new File(Box.dir(), "music/s.mp3").exists());

        // the phone's storage roots: internal and an SD card holding card.txt
        File sd = new File(file("").getParentFile(), "sdcard1");
        sd.mkdirs();
        Files.write(new File(sd, "card.txt").toPath(), new byte[10]);
        StorageManager volumes = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // The internal volume is added first and the SD card second; the device list later picks
        // entry 1, the SD card.
        shadowOf(volumes).addStorageVolume(new StorageVolumeBuilder("i", file(""), "internal", UserHandle.SYSTEM, "mounted").build());
        shadowOf(volumes).addStorageVolume(new StorageVolumeBuilder("s", sd, "sd", UserHandle.SYSTEM, "mounted").build());

        PhoneDirectoryActivity files = open(PhoneDirectoryActivity.class, new Intent());
        ListView list = (ListView) files.findViewById(R.id.phone_directory_list);
        // Ticking a folder uploads its contents with it, so Docs/n.txt ends up on the box.
        check(list, "Docs");
        check(list, "a.pdf");
        click(files, R.id.btn_upload_modify);
        // The target folder on the box is chosen before the upload starts.
        pickBoxFolder(files);
        click(files, R.id.btn_start_upload);
        assertTrue(new File(Box.dir(), "Docs/n.txt").exists() && new File(Box.dir(), "a.pdf").exists());

        files = open(PhoneDirectoryActivity.class, new Intent());
        click(files, R.id.layout_select_device);
        ((ListView) files.findViewById(R.id.list_select_disk)).performItemClick(null, 1, 0);
        list = (ListView) files.findViewById(R.id.phone_directory_list);
        check(list, "card.txt");
        click(files, R.id.btn_start_upload);
        assertTrue(new File(Box.dir(), "card.txt").exists());
    }

    @Test
    public void aSongWithAPlusInItsNameIsUploadedAndCountedAsUploaded() throws Exception {
        phone(new String[0], "Music/a+b.mp3");
        PhoneMusicActivity music = open(PhoneMusicActivity.class, new Intent());
        click(music, R.id.titlebar_layout_right);
        click(music, R.id.btn_start_upload);
        // The plus sign stays in the stored name; it is not turned into a space.
        assertTrue(new File(Box.dir(), "music/a+b.mp3").exists());

        music = open(PhoneMusicActivity.class, new Intent());
        // When the screen is opened again, the song counts as uploaded, so the not-uploaded count
        // is 0 and the list is empty.
        assertEquals(music.getString(R.string.text_no_upload_num, 0),
                ((TextView) music.findViewById(R.id.phone_music_text)).getText().toString());
        assertEquals(0, ((ListView) music.findViewById(R.id.phone_music_upload_list)).getAdapter().getCount());
    }

    @Test
    public void anEmptyFolderOpenedFromTheFileListShowsNoRows() throws Exception {
        phone(new String[0], "a.pdf", "Docs/n.txt");
        // An empty folder is made directly on the phone; no file is put in it.
        file("Empty").mkdirs();
        PhoneDirectoryActivity files = open(PhoneDirectoryActivity.class, new Intent());
        ListView list = (ListView) files.findViewById(R.id.phone_directory_list);
        // Opening the folder replaces the list contents, so the count reads 0.
        list.performItemClick(null, row(list, "Empty"), 0);
        assertEquals(0, list.getCount());
    }

    @Test
    public void onlyATorrentFileIsPickedForAnOfflineDownload() throws Exception {
        phone(new String[0], "a.pdf", "bt/x.torrent");
        // FROM_TYPE 3 opens the browser as a torrent picker.
        PhoneDirectoryActivity files = open(PhoneDirectoryActivity.class, new Intent().putExtra("FROM_TYPE", 3));
        ListView list = (ListView) files.findViewById(R.id.phone_directory_list);
        check(list, "a.pdf");
        // Ticking a file that is not a torrent only shows a toast asking for a torrent.
        assertEquals(files.getString(R.string.toast_please_click_torrent), ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, row(list, "bt"), 0);
        check(list, "x.torrent");
        // Ticking the torrent sets the result with its full phone path under KEY_DIR.
        assertEquals(file("bt/x.torrent").getPath(), shadowOf(files).getResultIntent().getStringExtra("KEY_DIR"));
    }
}
