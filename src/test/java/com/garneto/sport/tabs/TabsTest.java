package com.garneto.sport.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.garneto.sport.AppRun.started;
import static com.garneto.sport.AppRun.until;
import static org.robolectric.Shadows.shadowOf;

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
import com.garneto.sport.network.retrofit.MSRetrofit;
import com.garneto.sport.network.retrofit.ProgramService;
import com.garneto.sport.ui.main.MainActivity;
import com.garneto.sport.ui.main.program.activity.ProgramDetailsActivty;
import com.garneto.sport.ui.main.program.audio.NatureSoundActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

// The Mind, Move and Skill tabs of MainActivity against the backend stand-in (per_page 2). A tall
// screen, so that every card of a list is laid out and a pull at either end reaches the layout.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TabsTest {

    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void signedUp() throws Exception {
        Backend.reset();
        AppRun.newProcess();
        AppRun.signUp("Ann", "ann@example.com", "secret1");
        // setup() creates, starts and resumes MainActivity; 1.5 s lets the first tab lists load.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.settle(1500);
    }

    // The job: Mind's tags, the grouped All, a tag's pages (load more, refresh), a program liked on
    // its details screen shown under My.
    @Test
    public void mindTabPagesAndLikedPrograms() {
        Fragment mind = tab(1);
        // Tag positions are 0 ALL and 1 MY, then the categories, so 3 is Sleep.
        assertEquals("[ALL, MY, Meditation, Sleep, Breathwork]", tags(mind).toString());
        // All shows each category's name as a row, followed by its first page of two programs.
        expect("[Meditation, Calm Foundations, Body Scan]", mind);

        tapTag(mind, 3);
        expect("[Rain at Night, Body Scan]", mind);
        assertEquals("Sleep", ((TextView) mind.getView().findViewById(R.id.tv_title)).getText().toString());
        // -1 pulls up to load more; 1 pulls down to refresh back to the first page.
        pull(mind, -1);
        expect("[Rain at Night, Body Scan, Ocean Breath]", mind);
        pull(mind, -1); // the last page is shown: nothing more is added
        expect("[Rain at Night, Body Scan, Ocean Breath]", mind);
        pull(mind, 1);
        expect("[Rain at Night, Body Scan]", mind);

        tapTag(mind, 2);
        expect("[Calm Foundations, Body Scan]", mind);
        tapCard(mind, 0); // Calm Foundations, type 1
        Intent details = started();
        assertEquals(ProgramDetailsActivty.class.getName(), details.getComponent().getClassName());
        assertEquals(101, details.getIntExtra("programId", 0));
        like(details, 101, true);
        tapTag(mind, 1);
        // After the like, MY holds only Calm Foundations.
        expect("[Calm Foundations]", mind);
    }

    // All walks the categories: each load more adds the next page or category once, a short last
    // page shows too (before an empty last category), then load more asks for nothing; refresh
    // starts again from the first one.
    @Test
    public void allGroupsEveryCategoryOnce() {
        Fragment mind = tab(1);
        expect("[Meditation, Calm Foundations, Body Scan]", mind);
        pull(mind, -1);
        // Each load more adds one page. Body Scan belongs to two categories, so it appears under
        // each.
        expect("[Meditation, Calm Foundations, Body Scan, Sleep, Rain at Night, Body Scan]", mind);
        pull(mind, -1);
        // Sleep's last page is short, one program, and is still shown.
        expect("[Meditation, Calm Foundations, Body Scan, Sleep, Rain at Night, Body Scan, Ocean Breath]", mind);
        // The remaining category is empty, so nothing more is added and nothing repeats.
        pull(mind, -1);
        expect("[Meditation, Calm Foundations, Body Scan, Sleep, Rain at Night, Body Scan, Ocean Breath]", mind);
        pull(mind, 1);
        expect("[Meditation, Calm Foundations, Body Scan]", mind);

        Fragment move = tab(2);
        assertEquals("[ALL, MY, Mobility, Strength]", tags(move).toString());
        expect("[Mobility, Morning Mobility, Desk Stretch]", move);
        pull(move, -1);
        expect("[Mobility, Morning Mobility, Desk Stretch, Strength, Desk Stretch, Strength Basics]", move);
        Fragment skill = tab(3);
        assertEquals("[ALL, MY, Focus, Habits, Creativity]", tags(skill).toString());
        expect("[Focus, Focus Toolkit, Deep Work Sounds]", skill);
        pull(skill, -1);
        expect("[Focus, Focus Toolkit, Deep Work Sounds, Habits, Better Habits]", skill);
    }

    // With one program a page, a category ends on a full page; the next one starts at its first.
    @Test
    public void theCategoryAfterAFullLastPageStartsAtItsFirstPage() {
        // With one program a page, each category's last page is full. The next load more has to
        // start the next category at its first page.
        Backend.setPerPage(1);
        String[][] walks = {
                {"[Meditation, Calm Foundations, Body Scan]", "[Meditation, Calm Foundations, Body Scan, Sleep, Rain at Night]"},
                {"[Mobility, Morning Mobility, Desk Stretch]", "[Mobility, Morning Mobility, Desk Stretch, Strength, Desk Stretch]"},
                {"[Focus, Focus Toolkit, Deep Work Sounds]", "[Focus, Focus Toolkit, Deep Work Sounds, Habits, Better Habits]"}};
        for (int position = 1; position <= 3; position++) {
            Fragment tab = tab(position);
            // A refresh first, so each tab starts from its first category.
            pull(tab, 1);
            pull(tab, -1);
            expect(walks[position - 1][0], tab);
            pull(tab, -1);
            expect(walks[position - 1][1], tab);
        }
    }

    // Offline, a refresh's failed tag request still closes the loading indicator.
    @Test
    public void aFailedTagListClosesTheLoadingIndicator() throws Exception {
        Fragment move = tab(2);
        expect("[Mobility, Morning Mobility, Desk Stretch]", move);
        // Stopping the server makes the refresh's tag request fail. It is started again in finally
        // because @AfterClass stops it.
        Backend.stop();
        try {
            pull(move, 1);
            // The indicator has to be removed from the layout, not only hidden.
            assertNull(main.get().findViewById(R.id.loading_iv));
        } finally {
            Backend.start();
        }
    }

    // Empty lists show their messages, an empty My too when the screen comes back; My is reloaded
    // from page 1 when the tab comes back, so a program unliked on its details screen leaves it
    // and no page shows twice.
    @Test
    public void emptyListsAndMyAfterDetails() {
        Fragment skill = tab(3);
        tapTag(skill, 1);
        String noLikes = "[" + main.get().getString(R.string.Find_here_all_the_contents_that_you_liked) + "]";
        expect(noLikes, skill);
        // Leaving the screen and coming back has to show the empty My message again.
        main.pause().stop();
        main.restart().resume();
        expect(noLikes, skill);
        Fragment mind = tab(1);
        tapTag(mind, 4);
        expect("[" + main.get().getString(R.string.great_content_incoming_soon) + "]", mind);

        // Likes are posted straight to the API, with no screen involved.
        for (int id : new int[]{101, 104, 103}) {
            MSRetrofit.getInstance().requestUser(ProgramService.class).postProgramLike(id).blockingFirst();
        }
        tapTag(mind, 1);
        expect("[Calm Foundations, Ocean Breath]", mind);
        pull(mind, -1);
        expect("[Calm Foundations, Ocean Breath, Body Scan]", mind);
        tapCard(mind, 0);
        // Unliking on the details screen reloads My from page 1 on return. The unliked program
        // leaves, and Body Scan is not shown twice.
        like(started(), 101, false);
        expect("[Ocean Breath, Body Scan]", mind);
    }

    // A locked program ignores taps; an instant program (type 2) opens the player once the session
    // is recorded.
    @Test
    public void lockedAndInstantPrograms() {
        Fragment mind = tab(1);
        expect("[Meditation, Calm Foundations, Body Scan]", mind);
        tapCard(mind, 1); // Body Scan, premium: the stand-in's subscription answers unpaid
        AppRun.settle(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tapTag(mind, 3);
        expect("[Rain at Night, Body Scan]", mind);
        tapCard(mind, 0); // Rain at Night
        Intent player = started();
        assertEquals(NatureSoundActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(102, player.getIntExtra("programId", 0));
    }

    /** Leaves the tabs for the program's details, taps its like icon, and comes back. */
    private void like(Intent details, int id, boolean liked) {
        // Stopped as it would be while the details screen covers it.
        main.pause().stop();
        ProgramDetailsActivty screen = AppRun.open(details);
        // The like icon is tapped only once the details have loaded.
        until(() -> screen.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        AppRun.tap(screen, R.id.iv_like);
        // Polls until the like list's first page matches the wanted state; later pages are not
        // checked.
        until(() -> MSRetrofit.getInstance().requestUser(ProgramService.class)
                .getProgramLikeList(1, Collections.singletonMap("page", 1)).blockingFirst().getData()
                .stream().anyMatch(p -> p.getId() == id) == liked);
        screen.finish();
        main.restart().resume();
    }

    // ---- the user's gestures and what the screen shows ----

    /** The list shows this once the answers are in, and still shows it a moment later. */
    private static void expect(String shown, Fragment tab) {
        until(() -> shown.equals(list(tab).toString()));
        AppRun.settle(1000);
        assertEquals(shown, list(tab).toString());
    }

    private Fragment tab(int position) {
        ViewGroup bar = main.get().findViewById(R.id.navigationBar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(position).performClick();
        AppRun.settle(500);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // The shown tab is the first fragment that is not hidden.
            if (!f.isHidden()) {
                // More than ALL and MY means the categories have loaded.
                until(() -> tags(f).size() > 2);
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static void tapTag(Fragment tab, int position) {
        RecyclerView tags = tab.getView().findViewById(R.id.category_recyclerview);
        // The tag's view holder exists only once the tag row is laid out.
        until(() -> tags.findViewHolderForAdapterPosition(position) != null);
        tags.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.settle(500);
    }

    /** Taps the n-th program card shown (across the rows of All). */
    private static void tapCard(Fragment tab, int n) {
        List<View> cards = new ArrayList<>();
        visit(shownList(tab), v -> {
            // Cards are found by their titles, in screen order, across the rows of All.
            if (v.getId() == R.id.home_title) cards.add(v);
        });
        View card = cards.get(n);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        card.performClick();
        AppRun.settle(300);
    }

    /** Pulls the shown list down (1: refresh) or up (-1: load more) by 300dp and lets go. */
    private static void pull(Fragment tab, int direction) {
        View trl = shownList(tab);
        float x = trl.getWidth() / 2f, y = trl.getHeight() / 2f;
        // A positive offset moves the finger down (refresh), a negative one moves it up (load
        // more).
        float by = direction * 300 * trl.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        trl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            trl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        trl.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + by, 0));
        AppRun.settle(3000);
    }

    private static List<String> tags(Fragment tab) {
        return texts(tab.getView().findViewById(R.id.category_recyclerview), R.id.tv_name);
    }

    /** The row names and card titles of the shown list, or the empty view's message. */
    private static List<String> list(Fragment tab) {
        View empty = tab.getView().findViewById(R.id.view_empty);
        // The empty view's message wins when it is shown; otherwise row names and titles are
        // listed in tree order.
        return empty.getVisibility() == View.VISIBLE ? texts(empty, R.id.no_result_tv)
                : texts(shownList(tab), R.id.tv_name, R.id.home_title);
    }

    private static List<String> texts(View root, int... ids) {
        List<String> out = new ArrayList<>();
        visit(root, v -> {
            for (int id : ids) if (v.getId() == id) out.add(((TextView) v).getText().toString());
        });
        return out;
    }

    private static View shownList(Fragment tab) {
        View all = tab.getView().findViewById(R.id.trl_all);
        // All uses its own layout; every other tag shares trl_mind.
        return all.getVisibility() == View.VISIBLE ? all : tab.getView().findViewById(R.id.trl_mind);
    }

    private static void visit(View v, java.util.function.Consumer<View> each) {
        // Invisible and gone subtrees are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        each.accept(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visit(((ViewGroup) v).getChildAt(i), each);
        }
    }
}
