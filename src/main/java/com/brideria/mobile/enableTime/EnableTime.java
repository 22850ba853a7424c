/*
 * Custom LinearLayout that renders a one-day schedule grid for React Native from a JSON string.
 * setJSONData parses the JSON with Gson and passes the result to init. init sizes the grid, draws
 * one 120-pixel row per hour with its label, then places a coloured block for each period at 2
 * pixels per minute. Blocks send a delete event to JavaScript, open a shared static popup with
 * details on tap, and can be swiped only for dates after today. The inflated layout is kept in a
 * field and reused, so repeated setJSONData calls redraw in place.
 */
package com.brideria.mobile.enableTime;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EnableTime extends LinearLayout {

    /**
     * Found on the first init and scrolled one second after every init.
     */
    private ScrollView mScrollView;

    /**
     * Context Params
     */
    ReactContext reactContext;

    private Handler mhandler = new Handler();


    /**
     * Label for the block being built; init overwrites it for each block.
     */
    private String typeState;


    /**
     * Root of the inflated layout. It is null until the first init, then reused with its holder
     * stored as its tag.
     */
    private View view;


    Context context;


    /**
     * The context must be a ReactContext, or the cast throws. It is used both to inflate views and
     * to emit events to JavaScript.
     */
    public EnableTime(Context context) {
        super(context);
        this.context = context;
        reactContext = (ReactContext) context;

    }


    /**
     * Any ParseException from init is printed here, including a date that fails to parse while the
     * grid is being built, and whatever was drawn up to that point stays.
     */
    public void setJSONData(String json) throws ParseException {
//json是从rn获取的data   是时段数据源

        Log.d("log -->", "log -->Android可用时段" + json);


        //获取时间段
        Gson gson = new Gson();
        // For an empty string Gson returns null, and init then draws only the plain 00:00–24:00
        // grid without blocks.
        JsonData dataBean = gson.fromJson(json, JsonData.class);


        try {
            init(dataBean, json);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Minute offset subtracted from each block's start; at 0 a block's top margin is measured from
     * the 00:00 row.
     */
    int beginTime = 0;
    /**
     * Pixels per minute: 60 minutes times 2 equals the 120-pixel row height, so blocks line up
     * with hour rows.
     */
    float oneMinHeight = 2;


    /**
     * Because it is static, the popup opened by the latest tap is shared by every EnableTime
     * instance and is the one dismissPop closes.
     */
    private static PeriodsOfTimeInfoPopupWindow periodsOfTimeInfoPopupWindow;

    /**
     * 退出
     */
    public void dismissPop() {

        Log.e("1", "11111111111");
        // Dismissal is posted to mHandler, which runs on the thread that created this view.
        if (periodsOfTimeInfoPopupWindow != null && periodsOfTimeInfoPopupWindow.isShowing()) {
            //退出操作放在主线程中执行
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    periodsOfTimeInfoPopupWindow.dismiss();//消除
                    periodsOfTimeInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                }
            });

        }
    }

    public void init(final JsonData dataBean, final String json) throws ParseException {
        // Index of the last row: 24 means rows for 00:00 through 24:00. Each across-night period
        // adds its end hour plus one, so an end of "06:30:00" gives 24 + 6 + 1 = 31, and labels
        // run on to 07:00 of the next day. Two such periods add both amounts.
        int i = 24;
        if (dataBean != null&&dataBean.getData()!=null)  {
      //shift存在跨天
            for (int l = 0; l < dataBean.getData().size(); l++) {


                if (dataBean.getData().get(l).isAcrossNight()) {
                    String endTime = dataBean.getData().get(l).getEndTime();
                    // Only the first two characters are read as the hour, so end times are
                    // expected to start with "HH".
                    if (endTime.length() > 2) {
                        i = i + Integer.parseInt(endTime.substring(0, 2)) + 1;
                    }
                }
            }
        }


        EnableTimeHolder holder;
        // The view is inflated only once and reused through the view tag. A later call clears the
        // label column, the background rows and the blocks, and all of them are built again.
        if (view == null) {

            holder = new EnableTimeHolder();

            view = LayoutInflater.from(context).inflate(R.layout.enable, null);

            mScrollView = (ScrollView) view.findViewById(R.id.scrollview);

            holder.layout = (FrameLayout) view.findViewById(R.id.ll);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.ll_time);
            view.setTag(holder);


        } else {
            holder = (EnableTimeHolder) view.getTag();
            holder.linearLayout.removeAllViews();
            holder.layout.removeAllViews();
        }
        // Builds i + 1 label rows, each 120 pixels tall, in the left column.
        for (int c = 0; c <= i; c++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.time_item, null);

            TextView textview_time = (TextView) itemView.findViewById(R.id.tv_time_item);
            ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 120);

            // Labels: c=5 gives "05:00" and c=24 alone gives "24:00". Past 24, row 24 shows
            // the day after the data's date as "MM-dd" over "00:00", and c=26 gives "02:00".
            if (c < 10) {
                textview_time.setText(0 + "" + c + ":00");
            } else if (c <= 23) {
                textview_time.setText(c + ":00");

            } else if (c == 24 && i == 24) {
                textview_time.setText(c + ":00");
            } else if (c == 24 && i > 24) {
                // The data's date must be "yyyy-MM-dd"; if it fails to parse, init throws.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dataBean.getDate()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Date date = calendar.getTime();

                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String addDate = sf.format(date).toString();

                // Drops "yyyy-", keeping "MM-dd".
                String substring = addDate.substring(5);

                textview_time.setText(substring + "\n" + "0" + 0 + ":00");

            } else {
                // Gives c=34 the label "10:00", with no leading zero.
                textview_time.setText((c < 34 ? "0" : "") + (c - 24) + ":00");
            }
            textview_time.setIncludeFontPadding(false);
            textview_time.setLayoutParams(textViewParams);
            holder.linearLayout.addView(itemView);

        }


        ///画默认的时间段
        for (int c = 0; c <= i; c++) {
            // Background rows match the labels one for one, each 120 pixels tall. Row c starts at
            // c × 120 in the FrameLayout.
            View iv = LayoutInflater.from(context).inflate(R.layout.time_item, null);
            iv.setBackground(getResources().getDrawable(R.drawable.enable_item_bg));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 120);
            params.topMargin = (c) * 120;
            holder.layout.addView(iv, params);
        }
//画时间段
        if (!TextUtils.isEmpty(json) && dataBean != null&&dataBean.getData()!=null) {

            for (int j = 0; j < dataBean.getData().size(); j++) {

                View iv = LayoutInflater.from(context).inflate(R.layout.enablebb, null);
                SwipeLayout layout = iv.findViewById(R.id.SwipeLayout);
                // Called before the block is positioned. A bad date here throws out of init, not
                // into the catch below.
                isBeforeTodayAndToday(layout,dataBean);
//计算高度和位移
                SimpleDateFormat formatter = null;
                Date begin = null;
                int minute = 0;
                try {
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Start and end are parsed against the same fixed day, so their difference
                    // from it is minutes since midnight.
                    begin = formatter.parse("2014-10-24 00:00:00");
                    Date end = null;
                    FrameLayout.LayoutParams params;
                    // Across-night ends are parsed on the following day. Example: 22:00:00 to
                    // 02:00:00 gives 1320 and 1560 minutes, so the block is 480 pixels tall with a
                    // top margin of 2640, which is row 22.
                    if (dataBean.getData().get(j).isAcrossNight()) {
                        Date from = formatter.parse("2014-10-24 " + dataBean.getData().get(j).getStartTime());
                        end = formatter.parse("2014-10-25 " + dataBean.getData().get(j).getEndTime());
                        int from1 = (int) ((from.getTime() - begin.getTime()) / 1000 / 60);
                        int end2 = (int) ((end.getTime() - begin.getTime()) / 1000 / 60);
                        int height = end2 - from1;

                        int height1 = (int) (height * oneMinHeight);

                        minute = from1 - beginTime;
                        int minute1 = (int) (minute * oneMinHeight);


                        params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, height1);
                        params.topMargin = minute1;
                        holder.layout.addView(iv, params);
                    } else {
                        Date from = formatter.parse("2014-10-24 " + dataBean.getData().get(j).getStartTime());
                        // Same-day example: 08:30:00 to 10:00:00 gives 510 and 600 minutes, so the
                        // block is 180 pixels tall with a top margin of 1020. Times must be
                        // "HH:mm:ss"; otherwise the ParseException is printed and this block is
                        // not added.
                        end = formatter.parse("2014-10-24 " + dataBean.getData().get(j).getEndTime());
                        int from1 = (int) ((from.getTime() - begin.getTime()) / 1000 / 60);
                        int end2 = (int) ((end.getTime() - begin.getTime()) / 1000 / 60);
                        int height = end2 - from1;
                        int height1 = (int) (height * oneMinHeight);
                        minute = from1 - beginTime;
                        int minute1 = (int) (minute * oneMinHeight);
                        //获得宽高
                        params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, height1);
                        //设置间距
                        params.topMargin = minute1;
                        holder.layout.addView(iv, params);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Copies of j for the listeners, which look the period up again on each click.
                final int finalJ = j;
                iv.findViewById(R.id.textView).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends the period's ID to JavaScript and hides the block. INVISIBLE keeps
                        // its space, and the block comes back only when the grid is rebuilt.
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("EnableTime_Delete_EventID", dataBean.getData().get(finalJ).getID());
                        iv.setVisibility(INVISIBLE);


                    }
                });

                TextView textView_1 = (TextView) iv.findViewById(R.id.textView_1);
                String type = dataBean.getData().get(j).getType();
                // Type "0" is unavailable and "1" is available; any other value is shown as
                // priority. Any language other than "ZH" gets English labels.
                if (dataBean.getLanguage().equals("ZH")) {
                    if (type.equals("0")) {
                        typeState = "不可用";
                        textView_1.setBackgroundColor(Color.parseColor("#F4F4F4"));

                    } else if (type.equals("1")) {
                        typeState = "可用";
                        textView_1.setBackgroundColor(Color.parseColor("#DCEBFB"));

                    } else {
                        typeState = "优先";
                        textView_1.setBackgroundColor(Color.parseColor("#E7F2DD"));
                    }

                } else {
                    if (type.equals("0")) {
                        typeState = "Unavailable";
                        textView_1.setBackgroundColor(Color.parseColor("#F4F4F4"));

                    } else if (type.equals("1")) {
                        typeState = "Available";
                        textView_1.setBackgroundColor(Color.parseColor("#DCEBFB"));

                    } else {
                        typeState = "Prior";
                        textView_1.setBackgroundColor(Color.parseColor("#E7F2DD"));
                    }

                }


                // Keeps "HH:mm" from the stored times.
                String startTime = dataBean.getData().get(j).getStartTime().substring(0, 5);
                String endTime = dataBean.getData().get(j).getEndTime().substring(0, 5);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
                // Uses the params set above: a block longer than 60 minutes (over 120 pixels)
                // shows its times on a second line.
                if (layoutParams.height > 120) {
                    textView_1.setText(typeState + "\n" + startTime + "—" + endTime);
                } else {
                    textView_1.setText(typeState + "    " + startTime + "—" + endTime);
                }
                final int finalJ1 = j;
                textView_1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        String start = dataBean.getData().get(finalJ1).getStartTime().substring(0, 5);
                        String end = dataBean.getData().get(finalJ1).getEndTime().substring(0, 5);


                        // Each tap builds a new popup and replaces the static one.
                        periodsOfTimeInfoPopupWindow = new PeriodsOfTimeInfoPopupWindow(context, dataBean);

                        String stop = "";
                        Log.e("2", "222222222222");
                        if (dataBean.getLanguage().equals("ZH")) {
                            if (dataBean.getData().get(finalJ1).getType().equals("0")) {
                                stop = "不可用";
                                periodsOfTimeInfoPopupWindow.getTv_state().setText("不可用");
                            } else if (dataBean.getData().get(finalJ1).getType().equals("1")) {
                                stop = "可用";
                                periodsOfTimeInfoPopupWindow.getTv_state().setText("可用");
                            } else {
                                stop = "优先";
                                periodsOfTimeInfoPopupWindow.getTv_state().setText("优先");
                            }

                        } else {
                            if (dataBean.getData().get(finalJ1).getType().equals("0")) {
                                stop = "Unavailable";
                                periodsOfTimeInfoPopupWindow.getTv_state().setText("Unavailable");
                            } else if (dataBean.getData().get(finalJ1).getType().equals("1")) {
                                stop = "Available";
                                periodsOfTimeInfoPopupWindow.getTv_state().setText("Available");
                            } else {
                                stop = "Prior";
                                periodsOfTimeInfoPopupWindow.getTv_state().setText("Prior");
                            }

                        }
                        periodsOfTimeInfoPopupWindow.getTv_date().setText(dataBean.getDate() + "  " + dataBean.getWeek() + "  " + start + "—" + end);

                        periodsOfTimeInfoPopupWindow.getTv_info().setText(dataBean.getData().get(finalJ1).getRemark());

                        // stop always holds one of the literals assigned above, so comparing it
                        // with the same literal picks the matching state drawable.
                        if (stop == "不可用") {

                            periodsOfTimeInfoPopupWindow.getView_state().setBackground(context.getResources().getDrawable(R.drawable.bky));

                        } else if (stop == "可用") {

                            periodsOfTimeInfoPopupWindow.getView_state().setBackground(context.getResources().getDrawable(R.drawable.ky));

                        } else {

                            periodsOfTimeInfoPopupWindow.getView_state().setBackground(context.getResources().getDrawable(R.drawable.yx));

                        }

                        //点击外部可消除PopupWindow
                        periodsOfTimeInfoPopupWindow.setOutsideTouchable(true);
                        // Outside-touch dismissal works together with the background drawable set
                        // here.
                        periodsOfTimeInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        // x is 50 dp plus half of the width left over after those 50 dp; with
                        // density 2 and a value of 1080 from getScreenWith, that is 100 + 490 =
                        // 590. y places the popup's bottom 10 pixels below the top of the tapped
                        // block.
                        periodsOfTimeInfoPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (int) (context.getResources().getDisplayMetrics().density * 50 + (periodsOfTimeInfoPopupWindow.getScreenWith() - context.getResources().getDisplayMetrics().density * 50) / 2), location[1] - periodsOfTimeInfoPopupWindow.getHeight() + 10);

                        Log.e("POP的高", "" + periodsOfTimeInfoPopupWindow.getHeight());

                    }
                });
            }

        }


        // Only the first init attaches the inflated view; later calls redraw inside it.
        if (getTag() == null) {
            setTag(view);
            this.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            holder.layout.invalidate();
        }


        //屏幕向下滑动操作
        mhandler.postDelayed(new Runnable() {
            public void run() {

                // 840 is 7 × 120, the top of the 07:00 row.
                mScrollView.smoothScrollTo(0, 840);

                mScrollView.scrollTo(0, 840);

            }

        }, 1000);
    }

    /**
     * Keeps the label column and the block FrameLayout, stored as the view's tag so later inits
     * reuse them without new lookups.
     */
    class EnableTimeHolder {
        LinearLayout linearLayout;
        FrameLayout layout;
    }


    /**
     * Used only by dismissPop to post the dismissal.
     */
    private Handler mHandler = new Handler() {


    };

    /**
     * Swipe stays enabled only while the current time is before the start of the data's date in
     * the device time zone, so today and earlier dates cannot be swiped. Example: data dated
     * tomorrow can be swiped, but today's cannot.
     */
    public void isBeforeTodayAndToday(SwipeLayout swipeLayout,JsonData dataBean) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");                   //ParseException
        Date date = dateFormat.parse(dataBean.getDate());                                    //ParseException
        Long timeStemp = date.getTime(); //得到时间戳
        Date today = new Date();
        Long todayStemp = today.getTime();
        if (todayStemp > timeStemp) {
            swipeLayout .setSwipeEnabled(false);
        } else {

            swipeLayout.setSwipeEnabled(true);
        }

    }


}
