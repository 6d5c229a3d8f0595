/*
 * Gives WebSectionFragment the about page URL and a reload manager; the base class inflates the
 * web view and posts the load after the drawer's hide delay.
 */
package br.com.draberen;

import br.com.draberen.helpers.LoadUrlToWebViewRunnable;

/**
 * Quem somos section: the club site's about page.
 */
public class QuemSomosFragment extends WebSectionFragment {

    private static final LoadUrlToWebViewRunnable.ReloadManager reloadManager = new LoadUrlToWebViewRunnable.ReloadManager();

    public static QuemSomosFragment newInstance(int sectionNumber) {
        // withSection stores the section number in the arguments, which onAttach later reads to
        // tell the activity which section is attached.
        return withSection(new QuemSomosFragment(), sectionNumber);
    }

    @Override
    protected LoadUrlToWebViewRunnable.ReloadManager getReloadManager() {
        return reloadManager;
    }

    @Override
    protected String getUrl() {
        return "http://www.club.example/quem-somos";
    }
}
