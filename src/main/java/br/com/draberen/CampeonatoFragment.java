/*
 * Gives WebSectionFragment the championships page address and a ReloadManager; the base class
 * inflates the view, schedules the page load and reports the section number when attached.
 */
package br.com.draberen;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

/**
 * Campeonatos section: the club site's championships page.
 */
public class CampeonatoFragment extends WebSectionFragment {

    /**
     * Static, so every CampeonatoFragment instance hands the same manager to the base class.
     */
    private static final LoadUrlToWebViewRunnable.ReloadManager reloadManager = new LoadUrlToWebViewRunnable.ReloadManager();

    public static CampeonatoFragment newInstance(int sectionNumber) {
        return withSection(new CampeonatoFragment(), sectionNumber);
    }

    @Override
    protected LoadUrlToWebViewRunnable.ReloadManager getReloadManager() {
        return reloadManager;
    }

    @Override
    protected String getUrl() {
        return "http://www.club.example/campeonatos";
    }
}
