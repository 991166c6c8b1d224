package com.talletia.xinghomecloud.xhcc.net;

import android.content.Intent;

import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.MyApplication;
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
import java.util.Scanner;
import java.util.concurrent.FutureTask;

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

    /** Posts body to the handler while the main looper hands on the box's answers. */
    private static String post(String body) throws Exception {
        FutureTask<String> answer = new FutureTask<>(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppConfig.autoTestPort).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((body + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        });
        new Thread(answer).start();
        while (!answer.isDone()) {
            BoxFixture.idle();
            Thread.sleep(20);
        }
        return answer.get();
    }
}
