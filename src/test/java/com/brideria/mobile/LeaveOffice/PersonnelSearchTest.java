/*
 * Drives the staff search activity end to end under Robolectric. Each test sets up MainActivity so
 * a React context exists, then opens PersonnelSearch with an intent whose url points at the local
 * StaffAndCardServer, and waits on the main looper for the first response. Later requests are
 * synchronized by counting adapter change notifications: request() records the count, fires the
 * action, then loops until the count rises. Rows are read back through the HeaderViewListAdapter
 * wrapper as "letter|name id" strings, and picks are checked through the JS events captured by the
 * listener added in startApp.
 */
package com.brideria.mobile.LeaveOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brideria.mobile.MainActivity;
import com.brideria.mobile.LeaveOffice.pulltorefresh.XListView;
import com.brideria.mobile.R;
import com.facebook.react.bridge.ReadableMap;
import com.lwansbrough.RCTCamera.RCTCameraModule;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StaffAndCardServer;

/** The staff search screen, started as the app's JS starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonnelSearchTest {
    /**
     * Shared by every test in the class; its url() is read each time an intent is built in open().
     */
    private static StaffAndCardServer server;
    /**
     * Each entry is {event name, payload} as handed to the JS event listener; the tests read index
     * 0 for the first event emitted.
     */
    private final List<Object[]> jsEvents = new CopyOnWriteArrayList<>();
    private PersonnelSearch screen;
    private ListView list;
    /**
     * Incremented by the DataSetObserver registered in open(). It is never reset, so request()
     * compares only against the value it saw before its action.
     */
    private int answers;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StaffAndCardServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() {
        // MainActivity is set up before the listener is attached, so the React context returned by
        // getReactContextSingleton is the one started here.
        Robolectric.buildActivity(MainActivity.class).setup();
        RCTCameraModule.getReactContextSingleton().addJSEventListener((id, name, data) -> jsEvents.add(new Object[]{name, data}));
    }

    /** Opens the screen and waits for its first answer. */
    private void open(String sessionId) {
        // language_1 and language_2 are the texts the screen shows for an empty result and for a
        // failed request, as emptyResultAndServerErrorShowTheirTexts checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonnelSearch.class)
                .putExtra("sessionId", sessionId).putExtra("functionID", "F12")
                .putExtra("language_1", "Nobody found").putExtra("language_2", "Search failed")
                .putExtra("url", server.url() + StaffAndCardServer.STAFF_PATH);
        screen = Robolectric.buildActivity(PersonnelSearch.class, intent).setup().get();
        list = screen.findViewById(R.id.ll_personnel_list);
        // The first answer either fills the list or shows the empty view. In the error test, an
        // empty session id takes the second branch.
        await(() -> rows().getCount() > 0 || screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // The observer is registered only after the first answer, so answers counts later
        // responses only. HeaderViewListAdapter passes the registration on to the wrapped adapter.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers++;
            }
        });
    }

    /** Waits until the condition holds; xUtils calls back on the main looper. */
    private void await(BooleanSupplier done) {
        // Ten-second cap. The main looper is idled after each 5 ms sleep so callbacks posted there
        // run on the test thread.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with this message
        // instead of passing silently.
        assertTrue("no answer from the server", done.getAsBoolean());
    }

    /** Does what sends a request, then waits until its answer has reached the list. */
    private void request(Runnable action) {
        // The count is read before the action, so a notification fired synchronously inside
        // action.run() still counts as the answer.
        int before = answers;
        action.run();
        await(() -> answers > before);
    }

    private void search(String text) {
        TextView box = screen.findViewById(R.id.et_search);
        box.setText(text);
        // Sends IME_ACTION_SEARCH as the keyboard's search key would, which makes the screen send
        // a request.
        request(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    private SortAdapter rows() {
        // The XListView adds header and footer views, so its adapter is a HeaderViewListAdapter;
        // the SortAdapter underneath holds only the people.
        return (SortAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String row(int i) {
        View v = rows().getView(i, null, list);
        TextView letter = v.findViewById(R.id.tv_catalog);
        // For example, the first row of a letter group reads "Z|张伟 E1001", while a later row of
        // the same group, whose letter view is hidden, reads "张敏 E1025".
        return (letter.getVisibility() == View.VISIBLE ? letter.getText() + "|" : "")
                + ((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_employee_id)).getText();
    }

    private void loadMore() {
        // The footer click asks for the next page. The two-second idle then advances the main
        // looper clock so delayed tasks posted by the list run before any assertion.
        request(() -> ((XListView) list).getFooterView().performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void searchThenTapEmitsThePersonAndCloses() {
        open("S-1");
        // The first page holds 20 people.
        assertEquals(20, rows().getCount());

        search("张");
        assertEquals(Arrays.asList("Z|张伟 E1001", "张敏 E1025"), Arrays.asList(row(0), row(1)));

        // Row 0 of the list view is the pull-to-refresh header.
        list.performItemClick(rows().getView(0, null, list), 1, 0);
        // The tap emits exactly one event.
        assertEquals(1, jsEvents.size());
        assertEquals("Dimission_Search_selcetdata", jsEvents.get(0)[0]);
        ReadableMap person = (ReadableMap) jsEvents.get(0)[1];
        assertEquals(Arrays.asList("张伟", "E1001", "P101"),
                Arrays.asList(person.getString("TrueName"), person.getString("EmployeeId"), person.getString("PersonId")));
        // The screen finishes itself after sending the pick.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadMorePagesThroughAndStopsAtTheLastPage() {
        open("S-1");
        loadMore();
        // One more page takes the count from 20 to 25, so the second page has 5 people.
        assertEquals(25, rows().getCount());
        // Sorted by pinyin initial, each letter heading its first row only, "#" last.
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            if (row(i).contains("|")) {
                headings.add(row(i).substring(0, row(i).indexOf('|')));
            }
        }
        assertEquals(Arrays.asList("A", "C", "G", "H", "L", "M", "S", "W", "X", "Y", "Z", "#"), headings);
        assertEquals("A|Anna Schmidt E1021", row(0));
        assertEquals("#|(外包)宋佳 E1024", row(24));

        loadMore();
        // Loading again after the last page leaves the count at 25.
        assertEquals(25, rows().getCount());
    }

    @Test
    public void emptyResultAndServerErrorShowTheirTexts() {
        open("S-1");
        search("Nobody by this name");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_personnel).getVisibility());
        assertEquals("Nobody found", ((TextView) screen.findViewById(R.id.tv_languagetype)).getText().toString());

        // With an empty session id, the first answer is expected to be a failure, so the failure
        // text is shown in the empty view.
        open("");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("Search failed", ((TextView) screen.findViewById(R.id.tv_languagetype)).getText().toString());
    }

    @Test
    public void typingFiltersTheShownListAndATapPicksTheShownPerson() {
        open("S-1");
        ((TextView) screen.findViewById(R.id.et_search)).setText("l");
        assertEquals(Arrays.asList("L|李娜 E1003", "刘洋 E1004", "林涛 E1019", "罗娟 E1020"),
                Arrays.asList(row(0), row(1), row(2), row(3)));
        assertEquals(4, rows().getCount());

        // List position 3 is adapter row 2 because the header occupies position 0. The emitted
        // name follows the filtered row, not the unfiltered one.
        list.performItemClick(rows().getView(2, null, list), 3, 0);
        assertEquals("林涛", ((ReadableMap) jsEvents.get(0)[1]).getString("TrueName"));
    }

    /** A finger's tap, through the window as the device delivers it (it enters touch mode). */
    private static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the event times are t and t+50; the touch
            // lands 5 px inside the view's top-left corner.
            MotionEvent e = MotionEvent.obtain(t, t + 50 * action, action, xy[0] + 5, xy[1] + 5, 0);
            e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            // Dispatching through the ViewRootImpl, rather than calling performClick, puts the
            // window in touch mode as a real touch does.
            view.getViewRootImpl().dispatchInputEvent(e);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backFromTheSearchBoxPutsTheBarWhereItWas() {
        open("S-1");
        View bar = screen.findViewById(R.id.ll_navigation);
        tap(screen.findViewById(R.id.et_search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Focusing the search box moves the navigation bar up by 120 px.
        assertEquals(-120, bar.getTranslationY(), 0);

        // Tapping back also sends a request, so the tap is wrapped in request() to wait for the
        // list to refresh before the bar is checked.
        request(() -> tap(screen.findViewById(R.id.tv_back)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, bar.getTranslationY(), 0);
    }
}
