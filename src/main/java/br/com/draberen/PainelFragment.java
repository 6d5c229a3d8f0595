/*
 * Gives WebSectionFragment the panel page URL and a reload manager; the base class posts the page
 * load after the drawer's hide delay.
 */
package br.com.draberen;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

/**
 * Painel section: the club site's panel page.
 */
public class PainelFragment extends WebSectionFragment {

    /**
     * Static, so every PainelFragment instance shares this one manager instead of each getting its
     * own.
     */
    private static final LoadUrlToWebViewRunnable.ReloadManager reloadManager = new LoadUrlToWebViewRunnable.ReloadManager();

    public static PainelFragment newInstance(int sectionNumber) {
        return withSection(new PainelFragment(), sectionNumber);
    }

    @Override
    protected LoadUrlToWebViewRunnable.ReloadManager getReloadManager() {
        return reloadManager;
    }

    @Override
    protected String getUrl() {
        return "http://www.club.example/painel";
    }
}
