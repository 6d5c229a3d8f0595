/*
 * Tests drawer sections that show a page in a WebView: the URL each one loads, JavaScript, the bar
 * title, reuse of the same WebView when a section returns, and the error page with a reload. The
 * open helper picks a drawer entry, moves time on, and takes the section view's first child as its
 * WebView.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSectionsTest {

    private static WebView open(DrabeRen activity, int position) {
        AppHarness.pick(activity, position);
        // Time is moved on before the view is read, since the pages show only once the drawer has
        // closed.
        AppHarness.passTime(300);
        ViewGroup root = (ViewGroup) AppHarness.section(activity).getView();
        return (WebView) root.getChildAt(0);
    }

    @Test
    public void painelAndLojaShowTheirPagesOnceTheDrawerHasClosed() {
        DrabeRen activity = AppHarness.start();
        WebView painel = open(activity, 3);
        assertEquals("http://www.club.example/painel", shadowOf(painel).getLastLoadedUrl());
        assertTrue(painel.getSettings().getJavaScriptEnabled());
        assertEquals("Painel", activity.getSupportActionBar().getTitle());

        // Run again for another layout while the page sits in the window, it moves there alone.
        FrameLayout other = new FrameLayout(activity);
        // The runnable gets a fresh PainelFragment's reload manager and an empty URL, yet the
        // existing painel WebView ends up inside other, and the section's view stays attached to
        // the window.
        new LoadUrlToWebViewRunnable(activity.getLayoutInflater(), new PainelFragment().getReloadManager(), other, "").run();
        assertEquals(other, painel.getParent());
        assertTrue(AppHarness.section(activity).getView().isAttachedToWindow());

        WebView loja = open(activity, 8);
        assertEquals("http://www.club.example/loja", shadowOf(loja).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndLoadsAgainWhenTheSectionComesBack() {
        DrabeRen activity = AppHarness.start();
        WebView forum = open(activity, 7);
        // Reports a load error to the WebView's client, which answers by loading the bundled error
        // page.
        shadowOf(forum).getWebViewClient().onReceivedError(forum, -2, "offline", "http://www.club.example/forum");
        assertEquals("file:///android_asset/html/error.html", shadowOf(forum).getLastLoadedUrl());

        WebView campeonatos = open(activity, 6);
        assertEquals("http://www.club.example/campeonatos", shadowOf(campeonatos).getLastLoadedUrl());

        // Returning to forum gives back the same WebView instance, and because its last load
        // failed it loads the forum URL again.
        assertEquals(forum, open(activity, 7));
        assertEquals("http://www.club.example/forum", shadowOf(forum).getLastLoadedUrl());

        // After a finished load, a later change of URL is kept: returning to campeonatos does not
        // reload, so the last URL stays about:blank.
        shadowOf(campeonatos).getWebViewClient().onPageFinished(campeonatos, "http://www.club.example/campeonatos");
        campeonatos.loadUrl("about:blank");
        assertEquals(campeonatos, open(activity, 6));
        assertEquals("about:blank", shadowOf(campeonatos).getLastLoadedUrl());
    }
}
