package com.talletia.xinghomecloud.xhcc.net;

import android.content.Intent;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.service.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;

import stubs.box.Box;

import static org.junit.Assert.assertEquals;

/** The local automation handler: a JSON "cmd" posted to the loopback server runs that box call. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestHandlerTest {

    @Test
    public void aPostedCmdRunsTheBoxCallItNamesAndAnswersItsResult() throws Exception {
        BoxFixture.box("photo/a.jpg");
        BoxFixture.login();
        ServiceController<HttpService> service = Robolectric.buildService(HttpService.class,
                new Intent(MyApplication.getInstance(), HttpService.class)).create();
        try {
            assertEquals("{\"returncode\":\"0\"}", post("{\"cmd\":\"querytalbum\"}"));
            // the detail asked and the photo pushed to the TV are the photo the query found
            assertEquals("{\"returncode\":\"0\"}", post("{\"cmd\":\"detailalbums\"}"));
            assertEquals("{\"returncode\":\"0\"}", post("{\"cmd\":\"sendalbums\"}"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void theFaceDetailCommandsAskTheBoxForTheFirstFacesPhotos() throws Exception {
        BoxFixture.box("photo/a.jpg", "photo/b.jpg", "photo/c.jpg");
        Box.face("Tom", "photo/a.jpg");
        Box.face("Ann", "photo/b.jpg");
        Box.face("Joe", "photo/c.jpg");
        BoxFixture.login();
        List<Message> detail = BoxFixture.screen("LocalAlbumFaceDetailActivity");
        ServiceController<HttpService> service = Robolectric.buildService(HttpService.class,
                new Intent(MyApplication.getInstance(), HttpService.class)).create();
        try {
            assertEquals("{\"returncode\":\"0\"}", post("{\"cmd\":\"queryfaces\"}"));
            FutureTask<String> byTime = send("{\"cmd\":\"facetimedetail\"}");
            FutureTask<String> byName = send("{\"cmd\":\"facenamedetail\"}");
            // the handler has no case for the photo list, so both answer empty after their wait
            assertEquals("", answer(byTime));
            assertEquals("", answer(byName));
            // the box's photo list of the first face (Tom's one photo), once in each order
            assertEquals(List.of(60, 60), BoxFixture.whats(detail));
            for (Message m : detail) {
                assertEquals(1, ((List<?>) m.obj).size());
                assertEquals("a.jpg", ((Photo) ((List<?>) m.obj).get(0)).photoName);
            }
        } finally {
            service.destroy();
        }
    }

    @Test
    public void facecombineMergesTheTwoFacesTheBoxFound() throws Exception {
        BoxFixture.box("photo/a.jpg", "photo/b.jpg");
        Box.face("Tom", "photo/a.jpg");
        Box.face("Ann", "photo/b.jpg");
        BoxFixture.login();
        ServiceController<HttpService> service = Robolectric.buildService(HttpService.class,
                new Intent(MyApplication.getInstance(), HttpService.class)).create();
        try {
            assertEquals("{\"returncode\":\"0\"}", post("{\"cmd\":\"queryfaces\"}"));
            // the face screen hears the merge's answer
            List<Message> faces = BoxFixture.screen("LocalAlbumFaceActivity");
            assertEquals("{\"returncode\":\"0\"}", post("{\"cmd\":\"facecombine\"}"));
            assertEquals(List.of(67), BoxFixture.whats(faces));
        } finally {
            service.destroy();
        }
    }

    /** Posts body to the handler while the main looper hands on the box's answers. */
    private static String post(String body) throws Exception {
        return answer(send(body));
    }

    /** Posts body to the handler on a thread of its own. */
    private static FutureTask<String> send(String body) {
        FutureTask<String> answer = new FutureTask<>(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppConfig.autoTestPort).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((body + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        });
        new Thread(answer).start();
        return answer;
    }

    /** Waits for the answer while the main looper hands on the box's answers. */
    private static String answer(FutureTask<String> answer) throws Exception {
        while (!answer.isDone()) {
            BoxFixture.idle();
            Thread.sleep(20);
        }
        return answer.get();
    }
}
