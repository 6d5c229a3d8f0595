/*
 * Gives WebSectionFragment the shop page address and a ReloadManager; the base class inflates the
 * view, schedules the page load and reports the section number when attached.
 */
package br.com.draberen;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

/**
 * Loja section: the club site's shop.
 */
public class LojaFragment extends WebSectionFragment {

    /**
     * Static, so every LojaFragment instance hands the same manager to the base class.
     */
    private static final LoadUrlToWebViewRunnable.ReloadManager reloadManager = new LoadUrlToWebViewRunnable.ReloadManager();

    public static LojaFragment newInstance(int sectionNumber) {
        return withSection(new LojaFragment(), sectionNumber);
    }

    @Override
    protected LoadUrlToWebViewRunnable.ReloadManager getReloadManager() {
        return reloadManager;
    }

    @Override
    protected String getUrl() {
        return "http://www.club.example/loja";
    }
}
