/*
 * Builds an information screen whose four table rows each open something outside the app: the
 * app's store page, an email composer for suggestions, and two web pages. onCreateView inflates
 * the layout, finds each row, builds its Intent once and attaches a click listener that starts
 * that Intent. onAttach reports the section number from the fragment arguments to the DrabeRen
 * host, so instances must be created through newInstance.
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

/**
 * Informações sobre o Aplicativo.
 *  Sugestões, etc.
 */
public class InformacoesFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a
	 * fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Intents and rows are assigned in onCreateView and read later by the click listeners, so each
	 * view recreation replaces them.
	 */
	private Intent ratemeIntent;
	private Intent sugestoesIntent;
	private TableRow ratemeTableRow;
	private TableRow sugestoesTableRow;
	private TableRow emmersonTableRow;
	private Intent emmersonIntent;
	private Intent laercioIntent;
	private TableRow laercioTableRow;
	private View rootView;

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static InformacoesFragment newInstance(int sectionNumber) {
		InformacoesFragment fragment = new InformacoesFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		// The section number travels in the arguments Bundle, which the framework keeps when it
		// recreates the fragment, and is read back in onAttach.
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment, for example
	 * after a rotation.
	 */
	public InformacoesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_informacoes, container, false);
		/* RateMe */
		ratemeTableRow = (TableRow) rootView.findViewById(R.id.ratemeTableRow);
		try {
			// The market: URI is built from the running app's package name, so the store page
			// matches whatever package is installed.
			ratemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
		} catch (ActivityNotFoundException e) {
			ratemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
		}

		ratemeTableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(ratemeIntent);
				} catch (ActivityNotFoundException e) {
					// No store app installed: open the store page in the browser
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
				}
			}
		});
		/* Sugestões */
		sugestoesTableRow = (TableRow) rootView.findViewById(R.id.sugestoesTablRow);

		// ACTION_SENDTO with a bare mailto: URI lets only email apps answer; the recipient and
		// subject are passed as extras.
		sugestoesIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:"));
		sugestoesIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "diretoria@app.example" });
		sugestoesIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.sugestoes_email_subject));

		sugestoesTableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// With no email app installed, startActivity throws ActivityNotFoundException,
					// and the catch below shows a short Toast instead of crashing.
					startActivity(sugestoesIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), R.string.no_email_app, Toast.LENGTH_SHORT).show();
				}
			}
		});
		emmersonTableRow = (TableRow) rootView
				.findViewById(R.id.emmersonTableRow);
		
		// Each of these plain http links opens in whatever app handles ACTION_VIEW for web URIs,
		// normally a browser.
		emmersonIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://developer-a.example"));
		
		emmersonTableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(emmersonIntent);

			}
		});
		laercioTableRow = (TableRow) rootView
				.findViewById(R.id.laercioTableRow);
		
		laercioIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://developer-b.example"));
		
		laercioTableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(laercioIntent);

			}
		});

		// The same view is also kept in rootView.
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be DrabeRen and the fragment must come from newInstance, otherwise
		// getArguments() is null and this throws.
		super.onAttach(activity);
		((DrabeRen) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
	}
}
