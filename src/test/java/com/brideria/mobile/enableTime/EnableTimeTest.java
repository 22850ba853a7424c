/*
 * Checks the enableTime view, which lays one day of JSONData time segments over an hourly ruler.
 * show creates the view through RNViewHost, makes it the activity's content so it gets laid out,
 * sets the prop and idles the main looper. segments then picks the SwipeLayout rows out of
 * R.id.ll. The tests cover segment labels and the detail popup, swiping to reveal delete (only on
 * a future date), a shift past midnight adding next-day ruler rows, and a second JSONData
 * replacing the first.
 */
package com.brideria.mobile.enableTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brideria.mobile.R;
import com.brideria.mobile.RNViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnableTimeTest {

    @Test
    public void laysOutOpensDetailsAndDeletesOnAFutureDay() throws Exception {
        RNViewHost host = new RNViewHost();
        // day(1) is tomorrow in the default time zone, so this segment lies on a future date where
        // swipe and delete are allowed.
        String tomorrow = day(1);
        EnableTime view = show(host, "{\"Date\":\"" + tomorrow + "\",\"Week\":\"Fri\",\"Language\":\"EN\",\"Data\":["
                + "{\"ID\":\"a1\",\"Type\":\"1\",\"StartTime\":\"09:00:00\",\"EndTime\":\"10:30:00\",\"Remark\":\"Front desk\"}]}");
        View segment = segments(view).get(0);
        TextView label = segment.findViewById(R.id.textView_1);
        // Type 1 reads "Available" in EN; the label drops the seconds from both times and joins
        // them with an em dash.
        assertEquals("Available\n09:00—10:30", label.getText().toString());

        label.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Available", text(popup, R.id.tv_state));
        // The popup's date line joins Date, Week and the range, with two spaces between each.
        assertEquals(tomorrow + "  Fri  09:00—10:30", text(popup, R.id.tv_date));
        assertEquals("Front desk", text(popup, R.id.tv_info));
        // dismissPop is invoked by name as JS would call it; the popup reads as closed only after
        // the main looper idles.
        host.manager.callMethod("enableTime", "dismissPop");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());

        View delete = segment.findViewById(R.id.textView);
        // Dragging 200 px left is farther than the delete button is wide, so the label must stop
        // at exactly minus that width, no farther.
        drag(segment, -200);
        assertTrue(delete.getWidth() > 0);
        assertEquals(-delete.getWidth(), label.getTranslationX(), 0f);
        delete.performClick();
        assertEquals(Collections.singletonList("a1"), host.received("EnableTime_Delete_EventID"));
        // Delete sends the segment's ID to JS and hides the segment as INVISIBLE rather than
        // removing it.
        assertEquals(View.INVISIBLE, segment.getVisibility());
    }

    @Test
    public void aShiftAcrossMidnightAddsTheNextDaysRows() throws Exception {
        // s1 is Type 0 from 08:00 to 09:00; s2 is Type 2 from 22:00 to 10:00 the next day, flagged
        // isAcrossNight.
        EnableTime view = show(new RNViewHost(), "{\"Date\":\"2030-01-31\",\"Week\":\"星期四\",\"Language\":\"ZH\",\"Data\":["
                + "{\"ID\":\"s1\",\"Type\":\"0\",\"StartTime\":\"08:00:00\",\"EndTime\":\"09:00:00\"},"
                + "{\"ID\":\"s2\",\"Type\":\"2\",\"StartTime\":\"22:00:00\",\"EndTime\":\"10:00:00\",\"isAcrossNight\":true}]}");
        ViewGroup hours = view.findViewById(R.id.ll_time);
        // The ruler has 36 rows: 00:00 to 23:00 at indexes 0 to 23, then next-day rows from index
        // 24, where 10:00 sits at 34.
        assertEquals(36, hours.getChildCount());
        assertEquals("23:00", ((TextView) hours.getChildAt(23)).getText().toString());
        // Only the first next-day row carries the date, as MM-dd, above its time: 2030-01-31 rolls
        // over to 02-01.
        assertEquals("02-01\n00:00", ((TextView) hours.getChildAt(24)).getText().toString());
        assertEquals("09:00", ((TextView) hours.getChildAt(33)).getText().toString());
        assertEquals("10:00", ((TextView) hours.getChildAt(34)).getText().toString());

        List<View> segments = segments(view);
        // Each hour is 120 px, so s1 starts at 8 * 120 = 960 and is 120 tall. s2 starts at 2640
        // and spans 12 * 120 = 1440. The one-hour s1 joins state and range with four spaces, while
        // the longer s2 breaks them onto two lines.
        assertSegment(segments.get(0), 8 * 120, 120, "不可用    08:00—09:00");
        assertSegment(segments.get(1), 22 * 120, 12 * 120, "优先\n22:00—10:00");
    }

    @Test
    public void onlyAFutureDaySwipesToRevealDelete() throws Exception {
        RNViewHost host = new RNViewHost();
        // The offsets cover yesterday, today and tomorrow, so the same data is tried on a past,
        // current and future date.
        for (int offset = -1; offset <= 1; offset++) {
            EnableTime view = show(host, "{\"Date\":\"" + day(offset) + "\",\"Week\":\"-\",\"Language\":\"EN\",\"Data\":["
                    + "{\"ID\":\"x\",\"Type\":\"1\",\"StartTime\":\"09:00:00\",\"EndTime\":\"10:00:00\"}]}");
            View segment = segments(view).get(0);
            drag(segment, -200);
            // On a past or current day the expected translation is 0, so a drag there must not
            // reveal delete.
            float expected = offset > 0 ? -segment.findViewById(R.id.textView).getWidth() : 0;
            assertEquals("day " + offset, expected, segment.findViewById(R.id.textView_1).getTranslationX(), 0f);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newDataReplacesTheRowsLabelsAndBlocks() throws Exception {
        RNViewHost host = new RNViewHost();
        EnableTime view = show(host, "{\"Date\":\"2030-01-31\",\"Week\":\"-\",\"Language\":\"EN\",\"Data\":["
                + "{\"ID\":\"s2\",\"Type\":\"2\",\"StartTime\":\"22:00:00\",\"EndTime\":\"10:00:00\",\"isAcrossNight\":true}]}");
        // The second JSONData on the same view replaces the across-midnight day.
        host.setProp("enableTime", view, "JSONData", "{\"Date\":\"2030-02-01\",\"Week\":\"-\",\"Language\":\"EN\",\"Data\":["
                + "{\"ID\":\"a1\",\"Type\":\"1\",\"StartTime\":\"09:00:00\",\"EndTime\":\"10:00:00\"}]}");
        ViewGroup hours = view.findViewById(R.id.ll_time);
        // With no shift past midnight, the ruler is back to 25 rows, 00:00 through 24:00.
        assertEquals(25, hours.getChildCount());
        assertEquals("24:00", ((TextView) hours.getChildAt(24)).getText().toString());
        // R.id.ll holds 25 children besides the single segment, so the earlier s2 block was
        // removed rather than kept.
        assertEquals(25 + 1, ((ViewGroup) view.findViewById(R.id.ll)).getChildCount());
        List<View> segments = segments(view);
        assertEquals(1, segments.size());
        assertSegment(segments.get(0), 9 * 120, 120, "Available    09:00—10:00");

        // The popup's state marker takes the color it is given.
        ((TextView) segments.get(0).findViewById(R.id.textView_1)).performClick();
        PeriodsOfTimeInfoPopupWindow popup = (PeriodsOfTimeInfoPopupWindow)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.setStateViewColor(Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable marker = popup.getView_state().getBackground();
        marker.setBounds(0, 0, 40, 40);
        marker.draw(new Canvas(bitmap));
        // Sampling the centre of a 40x40 drawing checks the colour actually filled, not only the
        // value that was set.
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
    }

    private static EnableTime show(RNViewHost host, String json) throws Exception {
        EnableTime view = host.createView("enableTime");
        host.activity.setContentView(view);
        host.setProp("enableTime", view, "JSONData", json);
        // Idling runs posted layout work, so segments have their sizes and margins before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // The yyyy-MM-dd pattern matches the Date field in JSONData; both the Calendar and the
        // formatter use the default zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static List<View> segments(EnableTime view) {
        ViewGroup frame = view.findViewById(R.id.ll);
        List<View> segments = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Only children with the SwipeLayout id are segments; every other child of R.id.ll is
            // skipped.
            if (frame.getChildAt(i).getId() == R.id.SwipeLayout) {
                segments.add(frame.getChildAt(i));
            }
        }
        return segments;
    }

    private static void assertSegment(View segment, int top, int height, String label) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) segment.getLayoutParams();
        assertEquals(top, params.topMargin);
        assertEquals(height, params.height);
        assertEquals(label, ((TextView) segment.findViewById(R.id.textView_1)).getText().toString());
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** A finger moving sideways over the segment, as the user swipes it. */
    private static void drag(View swipe, float dx) {
        long now = SystemClock.uptimeMillis();
        // The finger starts 20 px in from the right edge at y 10 and takes a small 30 px step
        // before the full dx move, as a real swipe would.
        float x = swipe.getWidth() - 20, y = 10;
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - 30, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
