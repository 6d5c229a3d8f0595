/*
 * Main activity: a navigation drawer picks a fragment for the content container, and each fragment
 * reports its section number back to set the action bar title. Drawer position p creates a
 * fragment with section p + 1; the fragment's onAttach calls onSectionAttached, and
 * restoreActionBar applies the resulting title and navigation mode when the options menu is built
 * with the drawer closed. Push support registers two broadcast receivers while the activity is
 * resumed, starts the push library in onCreate, and runs checkMessage on the launch intent, new
 * intents and registration broadcasts. The fragment callbacks turn a tapped item into an Intent
 * for a video player, a detail activity or an external app.
 */
package br.com.draberen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import br.com.draberen.bean.Evento;
import br.com.draberen.bean.Facebook;
import br.com.draberen.bean.Instagram;
import br.com.draberen.bean.Twitter;
import br.com.draberen.bean.Youtube;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.google.android.youtube.player.YouTubeIntents;

import java.text.SimpleDateFormat;

public class DrabeRen extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, YoutubeItemFragment.OnFragmentInteractionListener, NoticiaFragment.OnFragmentInteractionListener, TwitterItemFragment.OnFragmentInteractionListener, InstagramItemFragment.OnFragmentInteractionListener, FacebookFragment.OnFragmentInteractionListener, ItemCalendarioFragment.OnFragmentInteractionListener, MeusEventosFragment.OnFragmentInteractionListener {

    /**
     * Looked up from the layout in onCreate; onCreateOptionsMenu asks it whether the drawer is
     * open.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Starts as the activity title, is replaced by onSectionAttached and is shown by
     * restoreActionBar.
     */
    private CharSequence mTitle;
    /**
     * 1-based section from the attached fragment; stays 0 until a fragment attaches.
     */
    private int sectionNumber;

    // Broadcast receiver for push registration events
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
        // Registration broadcasts go through the same extra checks as launch and new intents.
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            checkMessage(intent);
        }
    };

    // Push message receiver
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            //pw_data_json_string contains JSON payload of push notification.
            showMessage("mReceiver: push message is " + intent.getExtras().getString("pw_data_json_string"));
        }
    };

    /**
     * For a package name p, the two filters match the actions p + ".action.PUSH_MESSAGE_RECEIVE"
     * and p + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION".
     */
    public void registerReceivers() {
        // onCreate and onResume both register; a receiver registered twice would get each
        // broadcast twice.
        unregisterReceivers();
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

        registerReceiver(mReceiver, intentFilter);

        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    /**
     * unregisterReceiver throws when a receiver is not registered, as on the first call from
     * onCreate. Each receiver has its own try, so a failure on the first one does not skip the
     * second, and the method can be called any number of times.
     */
    public void unregisterReceivers() {
        //Unregister receivers on pause
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            // pass.
        }

        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            //pass through
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already registered; registerReceivers unregisters first, so a resume right
        // after create still leaves a single registration.
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so no receiver stays registered while the activity is paused.
        unregisterReceivers();
    }

    /**
     * A null intent is ignored. The extras are tested in a fixed order and only the first match is
     * reported. The clearing step then acts on the activity's own intent, not on the argument,
     * which for registration broadcasts is a different Intent.
     */
    private void checkMessage(Intent intent) {
        if (null != intent) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                showMessage("PUSH_RECEIVE_EVENT: push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            } else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register");
            } else if (intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("unregister");
            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register error");
            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister error");
            }

            resetIntentValues();
        }
    }

    /**
     * Will check main Activity intent and if it contains a PushWoosh event extra, will clear the first one found
     */
    private void resetIntentValues() {
        // Uses the same order as checkMessage and removes only the first extra found. If an intent
        // carries REGISTER_EVENT and UNREGISTER_EVENT, one call removes REGISTER_EVENT and leaves
        // UNREGISTER_EVENT.
        Intent mainAppIntent = getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        setIntent(mainAppIntent);
    }

    private void showMessage(String message) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Done before checkMessage so that resetIntentValues, which reads getIntent, clears the
        // extra from this new intent.
        setIntent(intent);
        checkMessage(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findFragmentById and findViewById calls below, which look up views
        // in this layout.
        setContentView(R.layout.activity_arte_virtual_fc);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Default title until a fragment reports its section.
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Registered here as well as in onResume, which follows; registerReceivers unregisters
        // first, so no duplicate results.
        registerReceivers();
        //Create and start push manager
        PushManager pushManager = PushManager.getInstance(this);
        // A failure in onStartup is swallowed, and push registration is still requested.
        try {
            pushManager.onStartup(this);
        } catch (Exception e) {
            // ignored
        }
        //Register for push!
        pushManager.registerForPushNotifications();

        //Handle any push event carried by the launch intent
        checkMessage(getIntent());

    }

    /**
     * Positions 0 to 11 each replace the container's fragment; any other position leaves the
     * current content. For example, position 10 creates ContatoFragment.newInstance(11), whose
     * onAttach calls onSectionAttached(11) and sets the contato title.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (position) {
            case 0:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, SocialMediaFragment.newInstance(position + 1))
                        .commit();
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, NoticiaFragment.newInstance(position + 1))
                        .commit();
                break;
            case 2:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, YoutubeItemFragment.newInstance(position + 1))
                        .commit();
                break;
            case 3:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, PainelFragment.newInstance(position + 1))
                        .commit();
                break;
            case 4:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ItemCalendarioFragment.newInstance(position + 1))
                        .commit();
                break;
            case 5:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, MeusEventosFragment.newInstance(position + 1))
                        .commit();
                break;
            case 6:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, CampeonatoFragment.newInstance(position + 1))
                        .commit();
                break;
            case 7:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ForumFragment.newInstance(position + 1))
                        .commit();
                break;
            case 8:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, LojaFragment.newInstance(position + 1))
                        .commit();
                break;
            case 9:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, QuemSomosFragment.newInstance(position + 1))
                        .commit();
                break;
            case 10:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ContatoFragment.newInstance(position + 1))
                        .commit();
                break;
            case 11:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, InformacoesFragment.newInstance(position + 1))
                        .commit();
                break;
        }
    }

    /**
     * Stores the number even when it is outside 1 to 12; in that case mTitle keeps its previous
     * value.
     */
    public void onSectionAttached(int number) {

        sectionNumber = number;
        switch (sectionNumber) {
            case 1:
                mTitle = getString(R.string.social_media);
                break;
            case 2:
                mTitle = getString(R.string.noticias);
                break;
            case 3:
                mTitle = getString(R.string.youtube);
                break;
            case 4:
                mTitle = getString(R.string.painel);
                break;
            case 5:
                mTitle = getString(R.string.calendario);
                break;
            case 6:
                mTitle = getString(R.string.meus_eventos);
                break;
            case 7:
                mTitle = getString(R.string.campeonatos);
                break;
            case 8:
                mTitle = getString(R.string.forum);
                break;
            case 9:
                mTitle = getString(R.string.loja);
                break;
            case 10:
                mTitle = getString(R.string.quem_somos);
                break;
            case 11:
                mTitle = getString(R.string.contato);
                break;
            case 12:
                mTitle = getString(R.string.informacoes);
                break;

        }
    }

    /**
     * Section 0, before any fragment attaches, and section 1, the fragment from drawer position 0,
     * use tab navigation; every other section uses standard navigation. The title is shown in all
     * cases and set from mTitle.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();

        switch (sectionNumber) {
            case 0:
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                actionBar.setDisplayShowTitleEnabled(true);
                break;
            case 1:

                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                actionBar.setDisplayShowTitleEnabled(true);
                break;

            default:
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                break;
        }

        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the drawer closed, the bar is restored and true is returned without adding menu
        // items; with it open, the superclass decides.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Youtube youtube) {

        // The two booleans are the library's fullscreen and finishOnEnd options: not forced to
        // fullscreen, and the player closes when the video ends.
        Intent i = YouTubeIntents.createPlayVideoIntentWithOptions(this, youtube.getId(), false, true);
        startActivity(i);

    }

    @Override
    public void onFragmentInteraction(NoticiaFragment.Noticia item) {
        Intent i = new Intent(this, NoticiaActivity.class);
        i.putExtra("br.com.draberen.CONTENT", item.content);
        i.putExtra("br.com.draberen.TITLE", item.title);
        // Date becomes a slash-separated string with two-digit day, two-digit month and four-digit
        // year, formatted in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = sdf.format(item.pubDate);
        i.putExtra("br.com.draberen.DATE", formattedDate);
        startActivity(i);
    }

    @Override
    public void onFragmentInteraction(Evento evento) {
        // Each Evento field is passed under a key equal to its getter's field name; EventoActivity
        // has to read these same keys.
        Intent i = new Intent(this, EventoActivity.class);
        i.putExtra("even_codi", evento.getEven_codi());
        i.putExtra("even_usua", evento.getEven_usua());
        i.putExtra("even_titu", evento.getEven_titu());
        i.putExtra("even_desc", evento.getEven_desc());
        i.putExtra("even_loca", evento.getEven_loca());
        i.putExtra("even_ende", evento.getEven_ende());
        i.putExtra("even_cidd", evento.getEven_cidd());
        i.putExtra("even_data", evento.getEven_data());
        i.putExtra("even_hora", evento.getEven_hora());
        i.putExtra("even_valo", evento.getEven_valo());
        i.putExtra("even_orga", evento.getEven_orga());
        i.putExtra("even_mail", evento.getEven_mail());
        i.putExtra("even_fone", evento.getEven_fone());
        i.putExtra("even_imag", evento.getEven_imag());

        startActivity(i);
    }


    @Override
    public void onFragmentInteraction(Facebook item) {

        // Open the post in the Facebook app if installed, otherwise in the browser
        Intent iFacebook;
        // getPackageInfo throws when the app is absent, which selects the web URL.
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            iFacebook =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + item.getId()));
        } catch (Exception e) {
            // Keeps the part of the id after its first underscore: "123_456" becomes "456". With
            // no underscore, indexOf returns -1, so substring(0) keeps the whole id.
            iFacebook =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/exampleclub/posts/" + item.getId().substring(item.getId().indexOf("_") + 1)));
        }
        startActivity(iFacebook);
    }

    @Override
    public void onFragmentInteraction(Instagram item) {

        // Opens the item's own link with whatever app resolves it.
        Intent iInstagram =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(item.getLink()));
        startActivity(iInstagram);
    }

    @Override
    public void onFragmentInteraction(Twitter item) {
        // Try the Twitter app first, fall back to the web page
        try {
            Intent iTwitter =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("twitter://status?status_id=" + item.getId()));
            startActivity(iTwitter);
        } catch (Exception e) {
            Intent iTwitter =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://twitter.com/exampleuser/statuses/" + item.getId()));
            startActivity(iTwitter);
        }
    }
}
