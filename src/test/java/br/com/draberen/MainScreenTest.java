/*
 * Checks that the drawer lists twelve sections and that each pick shows the matching fragment and
 * action bar title. At start-up, position 0 shows the social media section.
 */
package br.com.draberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerListsTheSectionsAndEachPickShowsItsFragmentAndTitle() {
        DrabeRen activity = AppHarness.start();
        ListView drawer = (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        // Twelve entries, positions 0 to 11: index 1 reads "Notícias" and index 11 reads
        // "Informações".
        assertEquals(12, drawer.getAdapter().getCount());
        assertEquals("Notícias", drawer.getAdapter().getItem(1));
        assertEquals("Informações", drawer.getAdapter().getItem(11));
        assertTrue(AppHarness.section(activity) instanceof SocialMediaFragment);
        assertEquals("Mídias sociais", activity.getSupportActionBar().getTitle());

        AppHarness.pick(activity, 4);
        assertTrue(AppHarness.section(activity) instanceof ItemCalendarioFragment);
        assertEquals("Calendário", activity.getSupportActionBar().getTitle());

        AppHarness.pick(activity, 10);
        assertTrue(AppHarness.section(activity) instanceof ContatoFragment);
        assertEquals("Contato", activity.getSupportActionBar().getTitle());
    }
}
