/*
 * Gives WebSectionFragment the forum page address and a ReloadManager; the base class inflates the
 * view, schedules the page load and reports the section number when attached.
 */
package br.com.draberen;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

/**
 * Fórum section: the club site's forum.
 */
public class ForumFragment extends WebSectionFragment {

    /**
     * Static, so every ForumFragment instance hands the same manager to the base class.
     */
    private static final LoadUrlToWebViewRunnable.ReloadManager reloadManager = new LoadUrlToWebViewRunnable.ReloadManager();

    public static ForumFragment newInstance(int sectionNumber) {
        return withSection(new ForumFragment(), sectionNumber);
    }

    @Override
    protected LoadUrlToWebViewRunnable.ReloadManager getReloadManager() {
        return reloadManager;
    }

    @Override
    protected String getUrl() {
        return "http://www.club.example/forum";
    }
}
