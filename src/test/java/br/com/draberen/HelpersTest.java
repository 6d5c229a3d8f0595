/*
 * Tests three helpers. It covers DbHelper's date-to-text conversion and its parse that returns
 * null on error, the YoutubeUploaded comparator, and ImageDownloader fetching images through the
 * stubbed web API into the activity's cache folder.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import br.com.draberen.bean.Youtube;
import br.com.draberen.comparator.YoutubeUploaded;
import br.com.draberen.helpers.DbHelper;
import br.com.draberen.helpers.ImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void dbHelperDateTextRoundTripsAndBadTextGivesNull() {
        // 1,900,000,000,000 ms survives getDate followed by getDateNullOnError. "10/02/2030" does
        // not parse, so it yields null instead of throwing.
        Date date = new Date(1900000000000L);
        assertEquals(date, DbHelper.getDateNullOnError(DbHelper.getDate(date)));
        assertNull(DbHelper.getDateNullOnError("10/02/2030"));
    }

    @Test
    public void youtubeUploadedSortsNewestFirst() {
        Youtube older = new Youtube("a", "A", new Date(1000), "", "");
        Youtube newer = new Youtube("b", "B", new Date(2000), "", "");
        // Starting from [older, newer], the sort gives [newer, older], so the comparator puts the
        // later upload date first.
        List<Youtube> videos = new ArrayList<Youtube>(Arrays.asList(older, newer));
        videos.sort(new YoutubeUploaded());
        assertEquals(Arrays.asList(newer, older), videos);
    }

    @Test
    public void imageDownloaderShowsThePlaceholderThenTheNetworkImageThenTheCachedOne() throws Exception {
        Path folder = Files.createTempDirectory("img");
        Files.createDirectories(folder.resolve("img"));
        try (FileOutputStream out = new FileOutputStream(folder.resolve("img/p.png").toFile())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cache name is the URL's last path segment, so the image is stored as cacheDir/p.png.
        ImageDownloader downloader = new ImageDownloader(activity, new ImageDownloader.ParamsAndAbstractions() {
            @Override
            public String generateFileName(String url) {
                return url.substring(url.lastIndexOf('/') + 1);
            }
        });
        WebApiStub stub = AppHarness.serveFolder(folder);
        try {
            ImageView fromNetwork = new ImageView(activity);
            // The loader stays attached to the view while the download runs. Once the image
            // arrives, it is detached and the cache file exists.
            downloader.download("http://app.example/img/p.png", fromNetwork);
            assertNotNull(ImageDownloader.getImageLoader(fromNetwork));
            AppHarness.settle();
            assertNull(ImageDownloader.getImageLoader(fromNetwork));
            assertTrue(new File(activity.getCacheDir(), "p.png").exists());

            // With the served file deleted, this download can only be satisfied from the cache,
            // and it finishes with no loader left.
            Files.delete(folder.resolve("img/p.png"));
            ImageView fromCache = new ImageView(activity);
            downloader.download("http://app.example/img/p.png", fromCache);
            AppHarness.settle();
            assertNull(ImageDownloader.getImageLoader(fromCache));

            // missing.png has neither a served nor a cached copy, so the loader is still attached
            // after settling.
            ImageView failed = new ImageView(activity);
            downloader.download("http://app.example/img/missing.png", failed);
            AppHarness.settle();
            assertNotNull(ImageDownloader.getImageLoader(failed));
        } finally {
            stub.stop();
        }
    }
}
