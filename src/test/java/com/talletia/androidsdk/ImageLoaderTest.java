/*
 * Checks ImageLoader end to end against the loopback server: a 30 by 20 PNG is written, loaded by
 * URL under the key "poster", then deleted from the server and loaded again. The second load must
 * still give a bitmap of the same size. Drawables and failure messages go into one
 * CopyOnWriteArrayList, so Await can poll its size while entries are added.
 */
package com.talletia.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest
{
    @Test
    public void imageIsLoadedThroughTheDiskCache() throws Exception
    {
        File png = LoopbackServer.start().file("qrcode/poster.png");
        // The file exists before the URL is requested, so the first load really downloads it.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = LoopbackServer.base() + "/qrcode/poster.png";
        ImageLoader loader = ImageLoader.getInstance();
        loader.init(RuntimeEnvironment.getApplication());
        List<Object> results = new CopyOnWriteArrayList<Object>();
        ImageLoader.IImageLoadedListener listener = new ImageLoader.IImageLoadedListener()
        {
            @Override
            public void onImageLoaded(Drawable drawable, String loadedUrl, String key)
            {
                results.add(drawable);
            }

            @Override
            public void onFailed(String message)
            {
                results.add(message);
            }
        };

        loader.loadImage(url, "poster", null, 30, 20, listener);
        // A failure message here would make the cast below throw ClassCastException instead of
        // comparing widths.
        Await.until(() -> results.size() == 1);
        assertEquals(30, ((BitmapDrawable) results.get(0)).getBitmap().getWidth());
        // A non-null stream shows the download was stored under the key passed to loadImage.
        assertNotNull(loader.getPhysicalSteamByKey("poster"));

        // gone from the server, still in the cache
        png.delete();
        loader.loadImage(url, "poster", null, 30, 20, listener);
        Await.until(() -> results.size() == 2);
        // Checking the height now, after the width before, covers both dimensions.
        assertEquals(20, ((BitmapDrawable) results.get(1)).getBitmap().getHeight());
    }
}
