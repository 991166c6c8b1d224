/*
 * Drives each HttpProxyManager operation against the Box folder and reads the result from the
 * Message posted to a Handler on the main looper. Each test starts from a reset box and places
 * dated files in its folder with put. It then runs operations through reply or ok and checks both
 * the message fields and the files left on disk. Each operation answers with its own code in what.
 * arg1 carries the status, 0 for success and -1 for the box's error, and obj or arg2 carry the
 * payload.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.DeviceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.DiskInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.MediaInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.MusicInfo;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.VideoFile;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoQuery;
import com.talletia.iptvclient.android.androidsdk.operation.http.proxy.bean.response.ResPhotoSource;
import com.talletia.iptvclient.android.androidsdk.player.download.DownloadTaskBeanHttp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.box.Box;

/** The box proxy's operations, answered by the box stand-in from its folder, as the registered Handler gets them. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyManagerTest {
    /**
     * Message.obtain(msg) keeps a copy, because the looper recycles the original once
     * handleMessage returns.
     */
    private final List<Message> got = new ArrayList<>();
    private HttpProxyManager proxy;

    @Before
    public void setUp() throws Exception {
        // Box is used through static calls, so it is reset before every test to keep an earlier
        // test's files and tasks out of the counts.
        Box.reset();
        proxy = new HttpProxyManager("album", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
    }

    private static void put(String rel, String text, String date) throws Exception {
        // Timestamp.valueOf needs a day in yyyy-mm-dd form. The file is stamped at a fixed hour of
        // that day, and the photo queries below group the files by that month.
        Box.put(rel, text.getBytes()).setLastModified(java.sql.Timestamp.valueOf(date + " 10:00:00").getTime());
    }

    /** Runs one call and returns the Message its Handler got (what, arg1 0 = success). */
    private Message reply(Runnable call, int what) {
        // Cleared first so the size check counts only this call's reply.
        got.clear();
        call.run();
        // Idling the main looper runs any posted handleMessage; without it got stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply per call is required: none, or a second one, fails here.
        assertEquals(1, got.size());
        assertEquals(what, got.get(0).what);
        return got.get(0);
    }

    private Object ok(Runnable call, int what) {
        Message msg = reply(call, what);
        // ok also demands status 0, so calls whose status is not checked go through reply instead.
        assertEquals(0, msg.arg1);
        return msg.obj;
    }

    @Test
    public void mediaCountsAndPhotoQueries() throws Exception {
        put("photo/a.jpg", "a", "2024-03-02");
        put("photo/b.jpg", "bb", "2024-05-06");
        put("photo/c.png", "ccc", "2024-05-07");
        put("music/song.mp3", "m", "2024-01-01");
        // Three photo files and one music file give 3, 0 and 1 for pictures, videos and music.
        MediaInfo counts = (MediaInfo) ok(proxy::getMeidaInfo, 10001);
        assertEquals(Arrays.asList(3, 0, 1), Arrays.asList(counts.getPicnum(), counts.getVideonum(), counts.getMusicnum()));

        // The photos fall in two months, and the list comes back with the later month first.
        assertEquals(Arrays.asList("2024-05", "2024-03"), ok(() -> proxy.getPhotoMonthList(0, 1, 0, 10), 10101));
        // The earlier month's answer, "1", matches its position in the month list above.
        assertEquals("1", ok(() -> proxy.getPhotoMonthIndex(0, "2024-03", 1), 10104));
        // The later month holds two photos, and the newer one, c.png, comes first.
        ResPhotoQuery may = (ResPhotoQuery) ok(() -> proxy.getPhotoInfoList(0, 1, "", "2024-05", "0", -1, 20), 10103);
        assertEquals(Arrays.asList("c.png", "b.jpg"), may.getFilename());
        ResPhotoSource sources = (ResPhotoSource) ok(proxy::getPhotoSourceList, 10102);
        assertEquals("1", sources.getTotalcount());

        // Index 1 of that reply is b.jpg, so the favorite flag and the delete below act on it
        // alone.
        List<String> ids = Arrays.asList(may.getFileid().get(1));
        ok(() -> proxy.setPhotoFavorite(true, ids), 10105);
        // getStar holds "1" at the same index once the photo is marked favorite.
        assertEquals("1", ((ResPhotoQuery) ok(() -> proxy.getPhotoInfoList(0, 1, "", "2024-05", "0", -1, 20), 10103)).getStar().get(1));
        ok(() -> proxy.detelePhotoFile(ids), 10106);
        // Deleting removes the file from the box folder as well.
        assertFalse(new File(Box.dir(), "photo/b.jpg").exists());
        // a month without photos gets the box's error
        assertEquals(-1, reply(() -> proxy.getPhotoMonthIndex(0, "1999-01", 1), 10104).arg1);
    }

    @Test
    public void videosBookmarksAndMusic() throws Exception {
        put("video/film.mp4", "vvvv", "2024-02-02");
        put("music/Artist - Song.mp3", "mm", "2024-02-03");
        put("music/other.wav", "w", "2024-02-04");
        List<VideoFile> films = (List<VideoFile>) ok(() -> proxy.getVideoFile("0", "", 0, 20, 0, 0), 10201);
        // The title is the file name without its extension.
        assertEquals("film", films.get(0).getVideotitle());
        String film = films.get(0).getFileid();
        // The bookmark is kept as an hh:mm:ss string and appears on the next listing.
        ok(() -> proxy.addBookmark(film, "00:12:30"), 10202);
        assertEquals("00:12:30", ((List<VideoFile>) ok(() -> proxy.getVideoFile("0", "", 0, 20, 0, 0), 10201)).get(0).getBookmark());
        ok(() -> proxy.deleteBookmark(film), 10203);
        // deleteVideoFile answers with the ids it removed.
        assertEquals(Arrays.asList(film), ok(() -> proxy.deleteVideoFile(Arrays.asList(film)), 10204));

        // reply is used here because arg2 carries the song count: 2, for the mp3 and the wav.
        Message music = reply(() -> proxy.getMusic(20, 1, 0, 0), 10301);
        MusicInfo song = ((List<MusicInfo>) music.obj).get(0);
        // A file named "Artist - Song" is split at the dash into artist and title. Its path is
        // reported under Box.MOUNT, not the local folder.
        assertEquals(Arrays.asList(2, "Artist", "Song", Box.MOUNT + "/music/Artist - Song.mp3"),
                Arrays.asList(music.arg2, song.getMusicactor(), song.getMusictitle(), song.getMusicpath()));
        Message deleted = reply(() -> proxy.deleteMusic(Arrays.asList(song.getFileid())), 10302);
        // After deleting one song, arg1 is 0 and arg2 is 1.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(deleted.arg1, deleted.arg2));
        assertFalse(new File(Box.dir(), "music/Artist - Song.mp3").exists());
    }

    @Test
    public void deviceAndDisk() throws Exception {
        put("photo/a.jpg", "abc", "2024-03-02");
        DeviceInfo device = ((List<DeviceInfo>) ok(proxy::getDeviceInfo, 10901)).get(0);
        // The total space is what the file system reports for the box folder.
        assertEquals(Box.dir().getTotalSpace(), device.getDisktotalspace());
        assertEquals("HC100A0B1C2", ok(proxy::getDeviceId, 10902));
        // Picture space here is "3", the three bytes of a.jpg.
        assertEquals("3", ((DiskInfo) ok(proxy::getDiskInfo, 10903)).getPicspace());
        ok(() -> proxy.setDiskSleep("/dev/sda1", 600, 1), 10905);
        assertEquals("1", ok(() -> proxy.getDiskSleep("/dev/sda1"), 10904));
        ok(() -> proxy.setSamba(1), 10906);
        // the box reports sharing on as state "0", as the settings screen reads it
        assertEquals("0", ok(proxy::getSambaStatus, 10907));
        ok(() -> proxy.startDiskSmart("/dev/sda1", 1), 10912);
        // SMART progress already reads "100" right after the start, so the test does not wait for
        // it.
        assertEquals("100", ok(() -> proxy.getSmartProgress("/dev/sda1"), 10919));
        ok(proxy::stopDiskSmart, 10913);
        ok(() -> proxy.getSmartInfo("/dev/sda1"), 10911);
        ok(() -> proxy.setDeviceName("Living room"), 10916);
        assertEquals("Living room", ok(proxy::getDeviceName, 10915));
        assertEquals(Arrays.asList("Living room"), ok(proxy::getDeviceNameList, 10914));
        // Storage type 2 maps to the music folder under Box.MOUNT.
        assertEquals(Box.MOUNT + "/music", ok(() -> proxy.getHc100StoragePath(2), 10920));
        // The import copies each listed file into the box's import folder.
        ok(() -> proxy.importUsb(Arrays.asList(Box.MOUNT + "/photo/a.jpg"), 1), 10107);
        assertTrue(new File(Box.dir(), "import/a.jpg").exists());
        // No reply is checked for this call, and reply clears got before the next call. Afterwards
        // the format progress reads "100" and the photo file is gone.
        proxy.getTaskStatistics("/dev/sda1", 0, 0, 1);
        assertEquals("100", ok(() -> proxy.getFormatProgress("/dev/sda1"), 10910));
        assertFalse(new File(Box.dir(), "photo/a.jpg").exists());
    }

    @Test
    public void videoCacheTasks() throws Exception {
        // The 2048-byte temporary file is the download source, so its size can be checked in the
        // task list.
        File source = File.createTempFile("episode", ".ts");
        Files.write(source.toPath(), new byte[2048]);
        String info = "{\"videoName\":\"Episode 1\",\"taskDefinition\":\"HD\",\"coverPath\":\"\",\"isDrm\":\"0\"}";
        // The store path is set under Box.MOUNT before any download starts.
        ok(() -> proxy.setAllStorePath(Arrays.asList(Box.MOUNT + "/cache"), "1"), 50011);
        assertEquals("v1", ok(() -> proxy.downloadVideo("1", source.toURI().toString(), "v1", "h1", info, "2030-01-01 00:00:00"), 50001));
        // A source that does not exist, with an expiry already past, still gets its id back in
        // obj; reply is used because its status is not checked.
        assertEquals("v2", reply(() -> proxy.downloadVideo("1", "file:/no/such", "v2", "h1", info, "2020-01-01 00:00:00"), 50001).obj);
        List<DownloadTaskBeanHttp> all = (List<DownloadTaskBeanHttp>) ok(() -> proxy.reportAllDownloadInfo("1", ""), 50031);
        // The readable task reports its 2048 bytes and status 4, and the unreachable one reports
        // status 1.
        assertEquals(Arrays.asList(2048L, 4, 1), Arrays.asList(all.get(0).getVideoSize(), all.get(0).getTaskStatus(), all.get(1).getTaskStatus()));
        DownloadTaskBeanHttp task = (DownloadTaskBeanHttp) ok(() -> proxy.queryVideoInfo("v1"), 50032);
        assertEquals(Arrays.asList("Episode 1", 2048L), Arrays.asList(task.getVideoName(), task.getSizeAlreadyDownloaded()));
        assertEquals("2030-01-01 00:00:00", ok(() -> proxy.queryVideoExpiration("v1"), 50033));
        // a task the box does not know gets the box's error, with no task
        Message unknown = reply(() -> proxy.queryVideoInfo("v9"), 50032);
        assertEquals(Arrays.asList(-1, null), Arrays.asList(unknown.arg1, unknown.obj));
        ok(() -> proxy.updateUrl(source.toURI().toString(), "v2", "h1"), 50002);
        ok(() -> proxy.updateVideoInfo("v1", info), 50003);
        assertEquals("v1", ok(() -> proxy.stopVideoDownload("v1"), 50004));
        ok(() -> proxy.updateKey("v1"), 50046);
        // The cutoff lies between the two expiries, so only v2 is cleared and one task is left.
        ok(() -> proxy.clearExpiredData("2025-01-01 00:00:00"), 50022);
        assertEquals(1, ((List<?>) ok(() -> proxy.reportAllDownloadInfo("1", ""), 50031)).size());
        // Changing the store path moves the remaining task's data to cache2.
        ok(() -> proxy.changeVideoStorePath(Box.MOUNT + "/cache2"), 50012);
        assertTrue(new File(Box.dir(), "cache2/v1").exists());
        // deleteFile removes the task's data from disk and returns its id.
        assertEquals("v1", ok(() -> proxy.deleteFile("v1", "h1"), 50021));
        assertFalse(new File(Box.dir(), "cache2/v1").exists());
        // Space figures come back as decimal strings, and free space must not exceed total space.
        long total = Long.parseLong((String) ok(() -> proxy.getTotalSpace(Box.MOUNT), 50034));
        assertTrue(total > 0 && Long.parseLong((String) ok(() -> proxy.getFreeSpace(Box.MOUNT), 50035)) <= total);
        ok(() -> proxy.setSpaceThreashold("1024"), 50042);
        ok(() -> proxy.getAvailableSpace(Box.MOUNT), 50036);
        ok(() -> proxy.setLogLevel("3"), 50041);
        ok(proxy::initDrm, 50047);
        // Stopping the server makes queryProxyState report "0", and restarting it brings it back
        // to "1".
        ok(proxy::stopHttpProxyServer, 50043);
        assertEquals("0", ok(proxy::queryProxyState, 50037));
        ok(proxy::uninitProxyServer, 50044);
        ok(proxy::restartHttpServer, 50045);
        assertEquals("1", ok(proxy::queryProxyState, 50037));
    }

    @Test
    public void aCachedVideoAbove2GbIsReportedWithItsSize() throws Exception {
        // An empty file is enough here; the size is written into the box's stored task afterwards.
        File source = File.createTempFile("episode", ".ts");
        ok(() -> proxy.downloadVideo("1", source.toURI().toString(), "v1", "h1", "{}", "2030-01-01 00:00:00"), 50001);
        // the box holds a 3 GB episode
        Box.store().getJSONObject("proxy").getJSONObject("tasks").getJSONObject("v1").put("size", String.valueOf(3L << 30));
        // 3L << 30 is 3 × 1,073,741,824 = 3,221,225,472 bytes, above Integer.MAX_VALUE
        // (2,147,483,647). Both the total size and the downloaded size must come through as that
        // long.
        List<DownloadTaskBeanHttp> all = (List<DownloadTaskBeanHttp>) ok(() -> proxy.reportAllDownloadInfo("1", ""), 50031);
        assertEquals(Arrays.asList(3L << 30, 3L << 30), Arrays.asList(all.get(0).getVideoSize(), all.get(0).getSizeAlreadyDownloaded()));
        assertEquals(3L << 30, ((DownloadTaskBeanHttp) ok(() -> proxy.queryVideoInfo("v1"), 50032)).getVideoSize());
    }
}
