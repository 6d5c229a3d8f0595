/*
 * Checks the news section, drawer entry 1, against an RSS feed served under the path "feed". It
 * covers the listed rows, opening a story from a tapped row, a list that stops at a bad date, and
 * a failed request. Each test assigns the stub before starting the activity, and the @After method
 * stops the server and clears the proxy properties it set.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class NoticiaTest {

    private WebApiStub stub;

    @After
    public void stop() {
        // Every test here assigns stub, so stop never sees null; a new test that leaves stub unset
        // would fail here with a NullPointerException.
        stub.stop();
    }

    /**
     * Takes title/pubDate pairs, so rss("A", d1, "B", d2) gives two items whose body is the CDATA
     * paragraph "Texto de <b>A</b>". An odd count of arguments throws
     * ArrayIndexOutOfBoundsException at items[i + 1].
     */
    private static String rss(String... items) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Clube</title>");
        for (int i = 0; i < items.length; i += 2) {
            rss.append("<item><title>").append(items[i]).append("</title><pubDate>").append(items[i + 1])
                    .append("</pubDate><content:encoded><![CDATA[<p>Texto de <b>").append(items[i])
                    .append("</b></p>]]></content:encoded></item>");
        }
        return rss.append("</channel></rss>").toString();
    }

    private static DrabeRen news() {
        DrabeRen activity = AppHarness.start();
        AppHarness.pick(activity, 1);
        return activity;
    }

    @Test
    public void newsListsTheFeedAndATapShowsTheStory() throws Exception {
        stub = AppHarness.serve("feed", rss("Estádio lotado", "Sun, 10 Feb 2030 18:00:00 -0300",
                "Novos planos", "Fri, 08 Feb 2030 10:15:00 -0300"));
        DrabeRen activity = news();
        // Rows read "title | dd/MM/yyyy" and keep feed order, so "Sun, 10 Feb 2030 18:00:00 -0300"
        // shows as 10/02/2030.
        assertEquals(Arrays.asList("Estádio lotado | 10/02/2030", "Novos planos | 08/02/2030"), AppHarness.rows(AppHarness.sectionList(activity)));

        Intent intent = AppHarness.tapRow(activity, 1);
        assertEquals(NoticiaActivity.class.getName(), intent.getComponent().getClassName());
        // The story activity is built from the very intent the tap returned, so the title, date
        // and text it shows can only come from that intent.
        NoticiaActivity story = Robolectric.buildActivity(NoticiaActivity.class, intent).setup().get();
        assertEquals("Novos planos", ((TextView) story.findViewById(R.id.noticiaActivityTituloTextView)).getText().toString());
        assertEquals("08/02/2030", ((TextView) story.findViewById(R.id.noticiaActivityDataTextView)).getText().toString());
        // The bold markup is gone from the shown text, and trim allows for whitespace around the
        // rendered paragraph.
        assertEquals("Texto de Novos planos", ((TextView) story.findViewById(R.id.noticiaActivityConteudoTextView)).getText().toString().trim());
    }

    @Test
    public void anItemWhosePubDateDoesNotParseEndsTheListThere() throws Exception {
        // The middle pubDate is in dd/MM/yyyy form rather than the RFC 822 form of the others, so
        // the list ends after "Primeira" and "Terceira" is never shown although its date is valid.
        stub = AppHarness.serve("feed", rss("Primeira", "Sun, 10 Feb 2030 18:00:00 -0300",
                "Segunda", "10/02/2030", "Terceira", "Fri, 08 Feb 2030 10:15:00 -0300"));
        assertEquals(Arrays.asList("Primeira | 10/02/2030"), AppHarness.rows(AppHarness.sectionList(news())));
    }

    @Test
    public void aFailedRequestShowsTheNetworkErrorAndDropsTheLoadingRow() throws Exception {
        // Nothing is served here, so the feed request fails; the test expects the network toast
        // and an adapter with zero rows, meaning the loading placeholder row is removed as well.
        stub = AppHarness.serve();
        DrabeRen activity = news();
        assertEquals("Não foi possível conectar. Verifique sua conexão.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHarness.sectionList(activity).getAdapter().getCount());
    }
}
