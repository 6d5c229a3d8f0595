package br.com.draberen;

import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import webapi.WebApiStub;

/**
 * The start: launches DrabeRen under Robolectric with the web API stand-in serving stubs/sample,
 * opens the drawer position given as -Dposition (0 to 11, default 0) and prints the action bar
 * title and the rows on screen. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DrabeRenStart {

    @Test
    public void start() throws Exception {
        WebApiStub stub = AppHarness.serveFolder(Paths.get("stubs/sample"));
        try {
            DrabeRen activity = AppHarness.start();
            int position = Integer.parseInt(System.getProperty("position", "0"));
            if (position != 0) {
                AppHarness.pick(activity, position);
            }
            AppHarness.passTime(1000);
            System.out.println("== " + activity.getSupportActionBar().getTitle());
            View section = AppHarness.section(activity).getView();
            AbsListView list = AppHarness.list(section);
            List<String> rows = new ArrayList<String>();
            if (list != null) {
                rows = AppHarness.rows(list);
            } else {
                AppHarness.texts(section, rows);
            }
            for (String row : rows) {
                System.out.println("  " + row);
            }
        } finally {
            stub.stop();
        }
    }
}
