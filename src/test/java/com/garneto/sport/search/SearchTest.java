/*
 * Opens search from Home as a signed-up user, then checks four things: the tag list, a tag's
 * programs across pages and pull gestures, the taps on a locked and an instant program, and the
 * tag adapter fed tags with no font colour or an unusable one. Results are read from the screen,
 * not from adapter data: only visible TextViews with a given id are collected, depth-first inside
 * the list view. Each check waits until the text matches and then checks again a second later.
 */
package com.garneto.sport.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.garneto.sport.AppRun.started;
import static com.garneto.sport.AppRun.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garneto.sport.AppRun;
import com.garneto.sport.R;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.ui.main.mind.bean.ProgramTag;
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty;
import com.garneto.sport.ui.main.program.audio.NatureSoundActivity;
import com.garneto.sport.ui.main.search.SearchActivity;
import com.garneto.sport.ui.main.search.SearchDetailActivity;
import com.garneto.sport.ui.main.search.adapter.SearchTagAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

// Search from Home's icon: the tag list, a tag's programs page by page, and a program opened,
// against the backend stand-in (per_page 2). A tall screen, so every card is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

    /**
     * The search screen opened before each test; openTag clicks its tag list and the last test
     * updates that list directly.
     */
    private SearchActivity search;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * The order matters: clear the backend, start a new process, sign up, open MainActivity, then
     * tap the search icon on its first fragment. The settle lets that tap start the search
     * activity, whose intent started() returns. The wait ends only when the tag list is visible
     * and shows titles.
     */
    @Before
    public void searchOpened() throws Exception {
        Backend.reset();
        AppRun.newProcess();
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        MainActivity main = AppRun.open(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        home.getView().findViewById(R.id.ico_search).performClick();
        AppRun.settle(300);
        search = AppRun.open(started());
        until(() -> search.findViewById(R.id.ry_search).getVisibility() == View.VISIBLE
                && !texts(search, R.id.search_title).isEmpty());
    }

    // The job: the tags, a tag's programs over two pages, each once, and a program's details.
    @Test
    public void tagProgramsPageByPage() {
        // Adapter positions follow this order, so openTag(2) is Energy, 1 is Better sleep and 3 is
        // Yoga.
        assertEquals("[Stress relief, Better sleep, Energy, Yoga]", texts(search, R.id.search_title).toString());
        SearchDetailActivity energy = openTag(2);
        assertEquals("Energy", AppRun.text(energy, R.id.tv_title));
        assertEquals("Wake up body and mind", AppRun.text(energy, R.id.tv_content));
        // With two programs a page the first load shows two cards, one pull adds the next two, and
        // a third pull adds nothing.
        expect("[Morning Mobility, Desk Stretch]", energy);
        pullUp(energy);
        expect("[Morning Mobility, Desk Stretch, Strength Basics, Better Habits]", energy);
        pullUp(energy); // the last page is shown: nothing more is added
        expect("[Morning Mobility, Desk Stretch, Strength Basics, Better Habits]", energy);

        tapCard(energy, 0);
        Intent details = started();
        assertEquals(ProgramDetailsActivty.class.getName(), details.getComponent().getClassName());
        // The intent carries the first card's program id.
        assertEquals(201, details.getIntExtra("programId", 0));
    }

    // A tag with no programs shows the empty view.
    @Test
    public void emptyTag() {
        SearchDetailActivity yoga = openTag(3);
        // Waits for the empty view; with no cards, no home_title text is collected.
        until(() -> yoga.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, yoga.findViewById(R.id.view_empty).getVisibility());
        assertEquals("[]", texts(yoga, R.id.home_title).toString());
    }

    // A locked program ignores taps; an instant program opens the player once the session is
    // recorded.
    @Test
    public void lockedAndInstantPrograms() {
        SearchDetailActivity sleep = openTag(1);
        expect("[Rain at Night, Body Scan]", sleep);
        tapCard(sleep, 1); // Body Scan, premium: the stand-in's subscription answers unpaid
        AppRun.settle(1500);
        // After 1.5 s the locked card has still started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tapCard(sleep, 0);
        Intent player = started();
        assertEquals(NatureSoundActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(102, player.getIntExtra("programId", 0));
    }

    /** The cards show these titles once the answers are in, and still a moment later. */
    private static void expect(String titles, Activity screen) {
        // The second check, a second after the first match, catches a page that arrives late or is
        // appended twice.
        until(() -> titles.equals(texts(screen, R.id.home_title).toString()));
        AppRun.settle(1000);
        assertEquals(titles, texts(screen, R.id.home_title).toString());
    }

    /**
     * The view holder exists only if that row is laid out, which the tall screen ensures;
     * otherwise the click line fails with a null holder.
     */
    private SearchDetailActivity openTag(int position) {
        RecyclerView tags = search.findViewById(R.id.ry_search);
        tags.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppRun.open(started());
    }

    /**
     * The cards of a tag's screen sit in a list that reuses the ry_search id.
     */
    private static void tapCard(Activity screen, int n) {
        RecyclerView cards = screen.findViewById(R.id.ry_search);
        cards.findViewHolderForAdapterPosition(n).itemView.performClick();
        AppRun.settle(300);
    }

    /** Pulls the list up by 300dp and lets go (load more). */
    private static void pullUp(Activity screen) {
        // Drags from the centre in ten steps 30 ms apart, each adding a tenth of the distance, and
        // lets go at 400 ms. The distance is negative, so the drag goes up, and it is converted
        // from 300dp to pixels: at density 2 it is -600 px and the finger passes y-60, y-120 and
        // so on down to y-600. The 3 s settle lets the page load.
        View trl = screen.findViewById(R.id.trl_mind);
        float x = trl.getWidth() / 2f, y = trl.getHeight() / 2f;
        float by = -300 * trl.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        trl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            trl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        trl.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + by, 0));
        AppRun.settle(3000);
    }

    /** The texts of the shown views with this id, in screen order. */
    private static List<String> texts(Activity screen, int id) {
        // Searches only inside the screen's ry_search, so titles elsewhere on the screen are not
        // counted.
        List<String> out = new ArrayList<>();
        collect(screen.findViewById(R.id.ry_search), id, out);
        return out;
    }

    /**
     * Depth-first, parent before children, so the texts come out in layout order. A view that is
     * not VISIBLE is skipped along with its whole subtree, and any view with the id is assumed to
     * be a TextView.
     */
    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void tagsWithoutAUsableFontColourAreListed() {
        // One tag has no font colour and one has a value that is not a colour. The adapter's
        // contents are replaced by these two, and both titles must still appear, in order.
        ProgramTag plain = new ProgramTag();
        plain.setName("Plain");
        ProgramTag odd = new ProgramTag();
        odd.setName("Odd");
        odd.setFont_color("white-ish");
        RecyclerView tags = search.findViewById(R.id.ry_search);
        ((SearchTagAdapter) tags.getAdapter()).update(java.util.Arrays.asList(plain, odd));
        AppRun.settle(500);
        assertEquals("[Plain, Odd]", texts(search, R.id.search_title).toString());
    }
}
