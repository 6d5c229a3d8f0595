/*
 * Fills three TextViews from the starting intent's string extras and turns on the action bar's up
 * button.
 */
package br.com.draberen;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows one news item: its title, its date (already dd/MM/yyyy) and its HTML content as text.
 */
public class NoticiaActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.noticiaActivityTituloTextView)).setText(getIntent().getStringExtra("br.com.draberen.TITLE"));
        ((TextView) findViewById(R.id.noticiaActivityDataTextView)).setText(getIntent().getStringExtra("br.com.draberen.DATE"));
        // A missing content extra becomes an empty string, so Html.fromHtml always gets a string;
        // tags in the content turn into styled text.
        String content = getIntent().getStringExtra("br.com.draberen.CONTENT");
        ((TextView) findViewById(R.id.noticiaActivityConteudoTextView)).setText(Html.fromHtml(content == null ? "" : content));
    }
}
