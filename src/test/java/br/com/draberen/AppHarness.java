package br.com.draberen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import webapi.WebApiStub;

/**
 * Starts DrabeRen as the system would, drives its drawer and waits for its loading, for the tests
 * and the start command.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Writes each path/content pair under a new folder and serves it as the club's web API. */
    public static WebApiStub serve(String... pathsAndContents) throws IOException {
        Path folder = Files.createTempDirectory("webapi");
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            Path file = folder.resolve(pathsAndContents[i]);
            Files.createDirectories(file.getParent());
            Files.write(file, pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return serveFolder(folder);
    }

    public static WebApiStub serveFolder(Path folder) throws IOException {
        WebApiStub stub = new WebApiStub(folder);
        stub.useAsProxy();
        return stub;
    }

    public static DrabeRen start() {
        DrabeRen activity = Robolectric.buildActivity(DrabeRen.class).setup().get();
        settle();
        return activity;
    }

    /** Taps a section in the drawer's list, as a person would, and waits for its loading. */
    public static void pick(DrabeRen activity, int position) {
        tapDrawer(activity, position);
        settle();
    }

    public static void tapDrawer(DrabeRen activity, int position) {
        ListView drawer = (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
    }

    public static Fragment section(DrabeRen activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the background loaders have finished and nothing is left to do. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The list the current section shows. */
    public static AbsListView sectionList(DrabeRen activity) {
        return list(section(activity).getView());
    }

    /** Taps a row of the section's list and returns the activity it started. */
    public static Intent tapRow(DrabeRen activity, int position) {
        sectionList(activity).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first list shown under the view, or null. */
    public static AbsListView list(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of each row on screen, its texts joined by " | ". */
    public static List<String> rows(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    public static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
