/*
 * Builds a screen of contact rows, each wired to an implicit Intent for a website, email, Twitter,
 * Facebook, Instagram or YouTube. onCreateView inflates the layout, builds each Intent once and
 * stores it in a field that the row's click listener later passes to startActivity. For Facebook
 * and Instagram, the code checks whether the app's package is installed and picks an app link or a
 * web link. When attached, the fragment reports its section number, set by newInstance, to the
 * hosting DrabeRen activity.
 */
package br.com.draberen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.Toast;

public class ContatoFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onAttach.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Each TableRow is paired with the Intent its click listener starts; both are assigned in
     * onCreateView.
     */
    TableRow siteTableRow;
    Intent iHomePage;

    TableRow emailTableRow;
    Intent iEmail;

    TableRow instaTableRow;
    Intent iInsta;

    TableRow twitterTableRow;
    Intent iTwitter;

    TableRow facebookTableRow;
    Intent iFacebook;

    private TableRow youtubeTableRow;
    private Intent iYoutube;

    private View rootView;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ContatoFragment newInstance(int sectionNumber) {
        // The number is kept in the arguments Bundle, not in a field, so it survives when the
        // platform recreates the fragment. DrabeRen passes drawer position + 1, so this fragment
        // normally gets 11.
        ContatoFragment fragment = new ContatoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them; the
     * section number comes from arguments, not from here.
     */
    public ContatoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_contato, container, false);

        siteTableRow = (TableRow) rootView.findViewById(R.id.contatoSiteTableRow);
        iHomePage =
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.club.example"));
        siteTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(iHomePage);
            }
        });


        emailTableRow = (TableRow) rootView.findViewById(R.id.contatoEmailTableRow);
        // ACTION_SENDTO with a bare mailto: URI matches only email apps; the recipient and subject
        // are passed as extras.
        iEmail =
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        iEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@club.example"});
        iEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contato_email_subject));

        emailTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(iEmail);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles mailto:, so the tap shows a message
                    // instead of crashing.
                    Toast.makeText(getActivity(), R.string.no_email_app, Toast.LENGTH_SHORT).show();
                }
            }
        });

        twitterTableRow = (TableRow) rootView.findViewById(R.id.sigaTwitterTableRow);
        iTwitter =
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleclub"));
        twitterTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(iTwitter);
            }
        });

        facebookTableRow = (TableRow) rootView.findViewById(R.id.sigaFacebookTableRow);
        // getPackageInfo throws NameNotFoundException when the package is absent, which selects
        // the web URL. The choice is made once, when the view is created.
        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            iFacebook =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
        } catch (Exception e) {
            iFacebook =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleclub"));
        }
        facebookTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(iFacebook);
            }
        });

        instaTableRow = (TableRow) rootView.findViewById(R.id.sigaInstagramTableRow);
        // The web link is the default and stays in place if the package lookup below fails.
        iInsta =
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleclub"));
        try {
            getActivity().getPackageManager().getPackageInfo("com.instagram.android", 0);
            iInsta =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/exampleclub"));
            // Restricts resolution to the Instagram app, so the _u link opens in the app rather
            // than in a browser.
            iInsta.setPackage("com.instagram.android");
        } catch (Exception e) {
            // Instagram app not installed, keep the web link
        }
        instaTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(iInsta);
            }
        });

        //YouTube
        youtubeTableRow = (TableRow) rootView.findViewById(R.id.sigaYoutubeTableRow);
        iYoutube = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/user/exampleclub"));

        youtubeTableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(iYoutube);
            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts the host to DrabeRen, so any other host throws ClassCastException. getArguments is
        // non-null only when the fragment was created through newInstance.
        super.onAttach(activity);
        ((DrabeRen) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
