/*
 * Checks the contact section (drawer position 10) and the about section (position 11). Each test
 * starts the app through AppHarness, picks a drawer position, taps rows by view id and reads the
 * intent each tap started from the Robolectric shadow. Besides the plain links, the tests cover
 * two more cases. Once the Facebook and Instagram packages are installed, the social rows switch
 * to app links. When no activity resolves an intent, the store row falls back to a browser and the
 * email rows show a toast.
 */
package br.com.draberen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContatoInformacoesTest {

    /**
     * Clicks the view with the given id inside the current section's view. It then returns the
     * next started activity recorded by the shadow, or null if none was started. Reading it takes
     * it off the shadow's record, so each tap sees only its own intent.
     */
    private static Intent tap(DrabeRen activity, int row) {
        AppHarness.section(activity).getView().findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Installs a package that has only its name set, so the package manager lists it as present.
     */
    private static void install(ShadowPackageManager pm, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
    }

    @Test
    public void contactRowsOpenTheSiteTheEmailAndTheSocialPages() {
        DrabeRen activity = AppHarness.start();
        AppHarness.pick(activity, 10);
        assertEquals("http://www.club.example", tap(activity, R.id.contatoSiteTableRow).getDataString());
        Intent email = tap(activity, R.id.contatoEmailTableRow);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"contact@club.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.contato_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://twitter.com/exampleclub", tap(activity, R.id.sigaTwitterTableRow).getDataString());
        assertEquals("https://www.facebook.com/exampleclub", tap(activity, R.id.sigaFacebookTableRow).getDataString());
        assertEquals("http://instagram.com/exampleclub", tap(activity, R.id.sigaInstagramTableRow).getDataString());
        assertEquals("https://www.youtube.com/user/exampleclub", tap(activity, R.id.sigaYoutubeTableRow).getDataString());
        // With checkActivities on, Robolectric's startActivity fails for intents that no
        // registered activity resolves. So no email intent is recorded, and the no_email_app toast
        // is expected instead. The check is then turned off, so the taps after it are recorded
        // with no resolvers registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(tap(activity, R.id.contatoEmailTableRow));
        assertEquals(activity.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        install(shadowOf(activity.getPackageManager()), "com.facebook.katana");
        install(shadowOf(activity.getPackageManager()), "com.instagram.android");
        // Picks the section again after the installs, and only then taps, so the asserts below
        // read rows shown with both packages present.
        AppHarness.pick(activity, 10);
        assertEquals("fb://profile/000000000000000", tap(activity, R.id.sigaFacebookTableRow).getDataString());
        Intent instagram = tap(activity, R.id.sigaInstagramTableRow);
        assertEquals("http://instagram.com/_u/exampleclub", instagram.getDataString());
        assertEquals("com.instagram.android", instagram.getPackage());
    }

    @Test
    public void aboutRowsRateTheAppSendSuggestionsAndOpenTheAuthorsPages() {
        DrabeRen activity = AppHarness.start();
        AppHarness.pick(activity, 11);
        assertEquals("market://details?id=br.com.draberen", tap(activity, R.id.ratemeTableRow).getDataString());
        Intent email = tap(activity, R.id.sugestoesTablRow);
        assertArrayEquals(new String[]{"diretoria@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.sugestoes_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://developer-a.example", tap(activity, R.id.emmersonTableRow).getDataString());
        assertEquals("http://developer-b.example", tap(activity, R.id.laercioTableRow).getDataString());

        // With no store app, the store page opens in the browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=br.com.draberen"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getDataString(), tap(activity, R.id.ratemeTableRow).getDataString());

        // With no email app, a tap on the suggestions row says so.
        assertNull(tap(activity, R.id.sugestoesTablRow));
        // No activity resolves the suggestions email while checkActivities is still on, so the tap
        // records nothing and the toast carries the no_email_app text.
        assertEquals(activity.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
    }
}
