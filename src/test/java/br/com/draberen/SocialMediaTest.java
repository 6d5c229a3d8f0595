/*
 * Tests the social media section with its Facebook, Twitter and Instagram tabs. It checks each
 * list built from its JSON endpoint and the URI a tapped row opens. It also covers the network
 * error, failures that arrive after the user has left, and tabs that leave and return with the
 * section. Each test serves its endpoint before starting DrabeRen, and the @After method stops the
 * server.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    private WebApiStub stub;

    @After
    public void stop() {
        stub.stop();
    }

    /**
     * Starts the app, switches the action bar to the tab at the given index (1 for Twitter, 2 for
     * Instagram in these tests), then settles before the caller reads rows.
     */
    private static DrabeRen startOnTab(int tab) {
        DrabeRen activity = AppHarness.start();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(tab));
        AppHarness.settle();
        return activity;
    }

    @Test
    public void facebookListsPostsAndOpensOneInTheBrowserOrTheApp() throws Exception {
        // The message "Jogo\nhoje" is listed as "Jogo hoje", so a newline in a post's message
        // shows as a space.
        stub = AppHarness.serve("request/social/facebook.php", "{\"data\":["
                + "{\"id\":\"1_10\",\"type\":\"photo\",\"message\":\"Jogo\\nhoje\",\"picture\":\"http://app.club.example/a.png\",\"created_time\":\"2030-02-10T18:30:00+0000\"},"
                + "{\"id\":\"1_11\",\"type\":\"link\",\"message\":\"Loja\",\"picture\":\"http://app.club.example/b.png\",\"created_time\":\"2030-02-08T12:00:00+0000\"}]}");
        DrabeRen activity = AppHarness.start();
        assertEquals(Arrays.asList("Jogo hoje | 10/02/2030", "Loja | 08/02/2030"), AppHarness.rows(AppHarness.sectionList(activity)));
        // With no Facebook app installed, a post opens as a web URL built from the part of the id
        // after the underscore: "1_10" gives posts/10.
        assertEquals("https://www.facebook.com/exampleclub/posts/10", AppHarness.tapRow(activity, 0).getDataString());

        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        assertEquals("fb://post/1_11", AppHarness.tapRow(activity, 1).getDataString());
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void twitterListsTweetsAndOpensOne() throws Exception {
        stub = AppHarness.serve("request/social/twitter.php", "["
                + "{\"id\":\"501\",\"text\":\"Ônibus às 14h\",\"user\":{\"profile_image_url\":\"http://app.fanclub.example/p_normal.png\"},\"created_at\":\"Sun Feb 10 17:00:00 +0000 2030\"},"
                + "{\"id\":\"502\",\"text\":\"Vitória\",\"user\":{\"profile_image_url\":\"http://app.fanclub.example/p_normal.png\"},\"created_at\":\"Sat Feb 09 21:45:10 +0000 2030\"}]");
        DrabeRen activity = startOnTab(1);
        assertTrue(AppHarness.section(activity).getChildFragmentManager().findFragmentById(R.id.social_media_container) instanceof TwitterItemFragment);
        assertEquals(Arrays.asList("Ônibus às 14h | 10/02/2030", "Vitória | 09/02/2030"), AppHarness.rows(AppHarness.sectionList(activity)));
        assertEquals("twitter://status?status_id=502", AppHarness.tapRow(activity, 1).getDataString());
    }

    @Test
    public void instagramListsPhotosAndOpensTheLink() throws Exception {
        stub = AppHarness.serve("request/social/instagram.php", "{\"data\":["
                + "{\"id\":\"9\",\"caption\":{\"text\":\"Festa\"},\"images\":{\"standard_resolution\":{\"url\":\"http://app.example/f.png\"}},\"link\":\"http://instagram.com/p/a/\",\"created_time\":\"1896717600\"},"
                + "{\"id\":\"8\",\"caption\":{\"text\":\"Bandeira\"},\"images\":{\"standard_resolution\":{\"url\":\"http://app.example/g.png\"}},\"link\":\"http://instagram.com/p/b/\",\"created_time\":\"1896631200\"}]}");
        DrabeRen activity = startOnTab(2);
        // Only the row count and the caption prefix are checked; the date part of each row is left
        // unchecked.
        assertEquals(2, AppHarness.rows(AppHarness.sectionList(activity)).size());
        assertTrue(AppHarness.rows(AppHarness.sectionList(activity)).get(0).startsWith("Festa | "));
        // An Instagram row opens its "link" field unchanged.
        assertEquals("http://instagram.com/p/a/", AppHarness.tapRow(activity, 0).getDataString());
    }

    @Test
    public void aFailedRequestShowsTheNetworkErrorAndDropsTheLoadingRow() throws Exception {
        stub = AppHarness.serve();
        DrabeRen activity = AppHarness.start();
        assertEquals("Não foi possível conectar. Verifique sua conexão.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHarness.rows(AppHarness.sectionList(activity)).size());
    }

    @Test
    public void feedsThatFailAfterTheUserLeftThemShowNothing() throws Exception {
        stub = AppHarness.serve();
        // hold keeps every answer back, so the requests for all three tabs are still pending when
        // the user moves to drawer entry 10.
        stub.hold();
        DrabeRen activity = Robolectric.buildActivity(DrabeRen.class).setup().get();
        for (int tab = 1; tab < 3; tab++) {
            activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(tab));
            // Only the main looper is idled, not a full settle, so no request completes while the
            // tabs are being switched.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppHarness.tapDrawer(activity, 10);
        // Once released, the empty server answers 404 to requests whose section is already gone;
        // the null toast shows that these late failures display nothing.
        stub.release();
        AppHarness.settle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tabsGoWithTheSectionAndComeBackOnce() throws Exception {
        stub = AppHarness.serve();
        DrabeRen activity = AppHarness.start();
        // The social section carries three tabs; picking another drawer entry empties the bar and
        // returns it to standard navigation.
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        AppHarness.pick(activity, 1);
        assertEquals(0, activity.getSupportActionBar().getTabCount());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, activity.getSupportActionBar().getNavigationMode());
        AppHarness.pick(activity, 0);
        // Coming back gives exactly three tabs again, not six, with tab navigation and the
        // Facebook fragment in the container.
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, activity.getSupportActionBar().getNavigationMode());
        assertTrue(AppHarness.section(activity).getChildFragmentManager().findFragmentById(R.id.social_media_container) instanceof FacebookFragment);
    }
}
