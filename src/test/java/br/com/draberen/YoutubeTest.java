/*
 * Tests the video section, drawer entry 2, against JSON served at youtube.php. It checks rows in
 * feed order, the play intent built from a tapped row, a list that ends at a bad date, and a
 * response held back while the app is stopped. Each test assigns the stub, which the @After method
 * stops.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {

    private WebApiStub stub;

    @After
    public void stop() {
        stub.stop();
    }

    /**
     * Builds one item's JSON, using the id both as the item id and in the thumbnail path; values
     * are pasted in as given.
     */
    private static String video(String id, String title, String uploaded) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"uploaded\":\"" + uploaded
                + "\",\"thumbnail\":{\"hqDefault\":\"http://app.fanclub.example/vi/" + id + "/hqdefault.jpg\"}}";
    }

    private static DrabeRen videos() {
        DrabeRen activity = AppHarness.start();
        AppHarness.pick(activity, 2);
        return activity;
    }

    @Test
    public void youtubeListsTheVideosAndATapPlaysOne() throws Exception {
        stub = AppHarness.serve("request/social/youtube.php", "{\"data\":{\"items\":["
                + video("vid1", "Gols", "2030-02-10T20:30:04.000Z") + ","
                + video("vid2", "Entrevista", "2030-02-03T10:00:00.000Z") + "]}}");
        DrabeRen activity = videos();
        // An upload time in UTC such as 2030-02-10T20:30:04.000Z shows as 10/02/2030, and rows
        // keep feed order.
        assertEquals(Arrays.asList("Gols | 10/02/2030", "Entrevista | 03/02/2030"), AppHarness.rows(AppHarness.sectionList(activity)));

        Intent intent = AppHarness.tapRow(activity, 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent matches YouTubeIntents.createPlayVideoIntentWithOptions: ACTION_VIEW on a
        // vnd.youtube: URI whose scheme-specific part is the video id.
        assertEquals("vid2", intent.getData().getSchemeSpecificPart());
    }

    @Test
    public void aVideoWhoseUploadDateDoesNotParseEndsTheListThere() throws Exception {
        stub = AppHarness.serve("request/social/youtube.php", "{\"data\":{\"items\":["
                + video("vid1", "Gols", "2030-02-10T20:30:04.000Z") + ","
                + video("vid2", "Entrevista", "10/02/2030") + ","
                + video("vid3", "Treino", "2030-02-01T10:00:00.000Z") + "]}}");
        assertEquals(Arrays.asList("Gols | 10/02/2030"), AppHarness.rows(AppHarness.sectionList(videos())));
    }

    @Test
    public void videosStillLoadingWhenTheAppStopsAreListedWhenItComesBack() throws Exception {
        stub = AppHarness.serve("request/social/youtube.php", "{\"data\":{\"items\":["
                + video("vid1", "Gols", "2030-02-10T20:30:04.000Z") + "]}}");
        // hold keeps the list response back until after the activity has been paused and stopped.
        stub.hold();
        ActivityController<DrabeRen> controller = Robolectric.buildActivity(DrabeRen.class).setup();
        AppHarness.tapDrawer(controller.get(), 2);
        controller.pause().stop();
        stub.release();
        AppHarness.settle();
        // After restart and resume the item is listed, so a response that arrived while the app
        // was stopped is still shown.
        controller.restart().resume();
        AppHarness.settle();
        assertEquals(Arrays.asList("Gols | 10/02/2030"), AppHarness.rows(AppHarness.sectionList(controller.get())));
    }
}
