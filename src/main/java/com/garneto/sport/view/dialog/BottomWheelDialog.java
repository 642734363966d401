/*
 * Builds and shows pickers in a bottom sheet, made of WheelView columns: a date-and-time picker, a
 * birth-date picker, single-list pickers and an hour-minute picker. Each method inflates its own
 * layout into a BottomSheetDialog that cannot be cancelled. It fills every wheel through an
 * anonymous WheelAdapter over a local list and wires the done and cancel views. Done dismisses the
 * sheet, reads the wheels' current items and hands a formatted string to WheelCallback; cancel
 * only dismisses. In the date-time and birth pickers, the wheel listeners read and move each
 * other, so changing one wheel can reset the others. Nothing is kept between calls: each dialog's
 * lists and wheels live only in the closures of its listeners.
 */
package com.garneto.sport.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garneto.sport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds static entry points only; every call builds a fresh dialog and its own lists.
 */
public class BottomWheelDialog {

    /**
     * Receives the picked result. The meaning of position differs by picker: the date picker
     * passes the date item index, the birth and time pickers always pass 0, and the list pickers
     * pass the selected index.
     */
    public interface WheelCallback {
        void onWheelCallback(int position, String value);
    }


    /**
     * Lets the user pick a date from dataList plus a time on 12-hour hour, minute and AM/PM
     * wheels, and returns "<date> <hour>:<min>" in 24-hour form. On the LAST_DATA date item, times
     * before the moment the dialog opened are pushed forward to that moment.
     */
    public static void showDatePickerDialog(Context context, String title,
                                            List<DateBean> dataList, WheelCallback callback) {
        // The time is read once, when the dialog opens. Every later "not before now" check
        // compares against this fixed hour and minute, not the live clock.
        String current_time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

        String[] current_split = current_time.split(":");
        int currentHourInt = Integer.parseInt(current_split[0]);
        int currentMinInt = Integer.parseInt(current_split[1]);
        // Inflated with no parent, because the BottomSheetDialog supplies the container through
        // setContentView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_wheel_date_picker_dialog, null, false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        // Back press and outside taps do not close the sheet, so only the done and cancel views
        // dismiss it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(context.getResources().getColor(R.color.color_70));
        ((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
        WheelView wheelView = dialogView.findViewById(R.id.wheelview);
        WheelView wheelview_hour = dialogView.findViewById(R.id.wheelview_hour);
        WheelView wheelview_min = dialogView.findViewById(R.id.wheelview_min);
        WheelView wheelview_am = dialogView.findViewById(R.id.wheelview_am);

        wheelView.setCyclic(false);
        // The date wheel opens on LAST_DATA, so the time clamps in the listeners below are in
        // force from the start.
        wheelView.setCurrentItem(DateUtil.LAST_DATA);
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return dataList.size();
            }

            @Override
            public String getItem(int index) {
                // The wheel shows getData(), while the done handler builds the result from
                // getData1() of the same item.
                return dataList.get(index).getData();
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Items after LAST_DATA are left alone. Any item at or before it, LAST_DATA
                // included, puts the wheel back on LAST_DATA and then lifts a time earlier than
                // the opening moment up to it.
                if (index > DateUtil.LAST_DATA) return;


                // For example, with the dialog opened at 14:30 and the wheels on 9:10, moving back
                // to this date sets hour item 14 and minute item 30.
                wheelView.setCurrentItem(DateUtil.LAST_DATA);
                // 当前是Later的情况下
                if (wheelview_hour.getCurrentItem() < currentHourInt
                        || (wheelview_hour.getCurrentItem() == currentHourInt && wheelview_min.getCurrentItem() < currentMinInt)) {
                    wheelview_hour.setCurrentItem(currentHourInt);
                    wheelview_min.setCurrentItem(currentMinInt);
                }

                // Hours 12 to 23 are PM, as in the hour listener.
                if (currentHourInt >= 12) {
                    wheelview_am.setCurrentItem(1);
                }
            }
        });


        // Builds 24 entries whose position is the 24-hour value and whose label is the 12-hour
        // value: 0 shows 12, 1 to 12 show themselves, and 13 to 23 show 1 to 11 (15 shows 3).
        List<HourBean> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            HourBean hourBean = new HourBean();
            if (i == 0) {
                hourBean.setHour_12(12);
            } else {
                if (i > 12) {
                    hourBean.setHour_12(i - 12);
                } else {
                    hourBean.setHour_12(i);
                }
            }
            hourBean.setHour_24(i);
            hourList.add(hourBean);
        }


        // Cyclic, so scrolling past 23 wraps to 0. The item index is the 24-hour hour, and the
        // wheel starts at the current hour.
        wheelview_hour.setCyclic(true);
        wheelview_hour.setCurrentItem(currentHourInt);
        wheelview_hour.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return hourList.size();
            }

            @Override
            public String getItem(int index) {
                // Only the 12-hour label is shown; AM and PM are told apart by the AM/PM wheel,
                // which the listener below keeps in step.
                return hourList.get(index).getHour_12() + "";
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });

        wheelview_hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // While the date wheel sits on DateUtil.LAST_DATA, an hour before the current hour
                // is not allowed; the wheel jumps to the current hour, and at the current hour the
                // minute is raised to now if it is earlier.
                if (wheelView.getCurrentItem() == DateUtil.LAST_DATA) {
                    // With the dialog opened at 14:30, choosing item 9 on the LAST_DATA date snaps
                    // back to 14. The local index is also set to 14, so the minute check and the
                    // AM/PM choice use the corrected hour.
                    if (index < currentHourInt) {
                        wheelview_hour.setCurrentItem(currentHourInt);
                        index = currentHourInt;
                    }
                    // 当前是Later的情况下
                    if (index == currentHourInt && wheelview_min.getCurrentItem() < currentMinInt) {
                        wheelview_min.setCurrentItem(currentMinInt);
                    }
                }
                // Items 12 to 23 select PM (item 1) and items 0 to 11 select AM (item 0), so that
                // the AM/PM wheel matches the hour just chosen.
                if (index >= 12) {
                    wheelview_am.setCurrentItem(1);
                } else {
                    wheelview_am.setCurrentItem(0);
                }
            }
        });


        // Minute labels are zero-padded strings "00" to "59", so the done handler can use the
        // label directly in the result.
        List<String> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minList.add("0" + i);
            } else {
                minList.add("" + i);
            }
        }

        wheelview_min.setCyclic(true);
        wheelview_min.setCurrentItem(currentMinInt);
        wheelview_min.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return minList.size();
            }

            @Override
            public String getItem(int index) {
                return minList.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });

        wheelview_min.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Minutes are limited only when both the date is LAST_DATA and the hour equals the
                // opening hour. Opened at 14:30, minute 10 becomes 30 at hour 14, but stays 10 at
                // hour 15.
                if (wheelView.getCurrentItem() == DateUtil.LAST_DATA &&
                        wheelview_hour.getCurrentItem() == currentHourInt) {
                    if (index < currentMinInt) {
                        wheelview_min.setCurrentItem(currentMinInt);
                    }
                }
            }
        });


        // Index 0 is AM and index 1 is PM. The other listeners rely on this order when they set
        // items 0 and 1.
        List<String> amPmList = new ArrayList<>();
        amPmList.add("AM");
        amPmList.add("PM");
        wheelview_am.setCyclic(false);
        // Hours 12 to 23 are PM, as in the hour listener.
        if (currentHourInt >= 12) {
            wheelview_am.setCurrentItem(1);
        }
        wheelview_am.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return amPmList.size();
            }

            @Override
            public String getItem(int index) {
                return amPmList.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });

        wheelview_am.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (wheelView.getCurrentItem() == DateUtil.LAST_DATA) {
                    // The condition is true for any opening hour of 12 or later. On the LAST_DATA
                    // date, AM is then refused and the wheel returns to PM, because every morning
                    // hour would already have passed.
                    if (currentHourInt + 1 > 12 && index == 0) {
                        wheelview_am.setCurrentItem(1);
                        // The hour then stays in the afternoon, as PM below.
                        index = 1;
                    }
                }


                // Choosing PM moves a morning hour into the afternoon: item 3 becomes 15 and item
                // 0 becomes 12, so the label stays the same.
                if (index == 1) {
                    if (wheelview_hour.getCurrentItem() < 12) {
                        wheelview_hour.setCurrentItem(wheelview_hour.getCurrentItem() + 12);
                    }
                }


                if (index == 0) {
                    // Switching to AM subtracts 12 from an afternoon hour, so 15 becomes 3 and noon
                    // (item 12) becomes midnight (item 0); both are shown as "12".
                    if (wheelview_hour.getCurrentItem() >= 12) {
                        wheelview_hour.setCurrentItem(wheelview_hour.getCurrentItem() - 12);
                    }
                }
            }
        });


        bottomSheetDialog.show();
        dialogView.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The date item index is passed back as the callback's position.
                int date_item = wheelView.getCurrentItem();

                String date = dataList.get(wheelView.getCurrentItem()).getData1();
                // The hour comes from getHour_24() and is not zero-padded, while the minute label
                // is. Item 9 with minute "05" gives "<date> 9:05".
                String hour = hourList.get(wheelview_hour.getCurrentItem()).getHour_24() + "";
                String min = minList.get(wheelview_min.getCurrentItem());
                String ret = date + " " + hour + ":" + min;

                if (callback != null) {
                    callback.onWheelCallback(date_item, ret);
                }

            }
        });

        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }


    /**
     * 生日选择器
     *
     * @param context
     * @param title
     * @param currentDate format yyyy-MM-dd
     * @param callback
     */
    public static void showBrithDialog(Context context, String title, String currentDate, WheelCallback callback) {

        // Lets the user pick a birth date on month, day and year wheels and returns it as
        // "yyyy-MM-dd". Every wheel position is the value minus one, and BrithUtil supplies the
        // lists, today's values and the checks the listeners use.
        BrithUtil brithUtil = new BrithUtil();

        // -1 marks "no date given". Each one is later replaced by today's value from BrithUtil.
        int year = -1;
        int month = -1;
        int day = -1;
        if (!TextUtils.isEmpty(currentDate)) {
            String[] split = currentDate.split("-");
            if (split.length == 3) {
                // Values become wheel positions by subtracting one. "2001-03-09" gives year item
                // 2000, month item 2 and day item 8. A string that does not split into three parts
                // is ignored; a part that is not a number makes Integer.parseInt throw
                // NumberFormatException.
                year = Integer.parseInt(split[0]) - 1;
                month = Integer.parseInt(split[1]) - 1;
                day = Integer.parseInt(split[2]) - 1;
            }
        }


        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_wheel_date_brith_dialog, null, false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(context.getResources().getColor(R.color.color_70));
        ((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
        WheelView wheelView = dialogView.findViewById(R.id.wheelview);
        WheelView wheelview_day = dialogView.findViewById(R.id.wheelview_day);
        WheelView wheelview_year = dialogView.findViewById(R.id.wheelview_year);

        wheelView.setCyclic(true);
        // When no valid date is given, the month wheel starts on the current month.
        if (month == -1) {
            month = Integer.parseInt(brithUtil.currentMonth) - 1;
        }
        wheelView.setCurrentItem(month);
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return brithUtil.arry_months.size();
            }

            @Override
            public String getItem(int index) {
                // The label comes from monthShowEn at the same position, while the item count
                // comes from arry_months. The two lists must be the same length for every position
                // to have a label.
                return brithUtil.monthShowEn[index];
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // If the year wheel is on the current year and checkCurrentMonth passes for the
                // chosen month, the month returns to the current month. If checkCurrentDay also
                // passes for the chosen day, the day returns to the current day.
                if (brithUtil.isCurrentYear(wheelview_year.getCurrentItem())
                        && brithUtil.checkCurrentMonth(wheelView.getCurrentItem())) {
                    wheelView.setCurrentItem(Integer.parseInt(brithUtil.currentMonth) - 1);
                    if (brithUtil.checkCurrentDay(wheelview_day.getCurrentItem())) {
                        wheelview_day.setCurrentItem(Integer.parseInt(brithUtil.currentDay) - 1);
                    }
                }
                // The month decides how many days there are, so the day list is rebuilt for the
                // chosen year and month. A new adapter is then set, so the day wheel picks up the
                // new length.
                brithUtil.initDayByYearAndMonth(wheelview_year.getCurrentItem(), wheelView.getCurrentItem());
                wheelview_day.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return brithUtil.arry_days.size();
                    }

                    @Override
                    public String getItem(int index) {
                        return brithUtil.arry_days.get(index) + "";
                    }

                    @Override
                    public int indexOf(Object o) {
                        return 0;
                    }
                });

            }
        });


        wheelview_day.setCyclic(true);
        // With no input date, year is still -1 here, since it is only defaulted further down. The
        // day list is then left as BrithUtil built it when it was created.
        if (year != -1 && month != -1) {
            brithUtil.initDayByYearAndMonth(year, month);
        }
        wheelview_day.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return brithUtil.arry_days.size();
            }

            @Override
            public String getItem(int index) {
                return brithUtil.arry_days.get(index) + "";
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });
        wheelview_day.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Within the current year and month, a day that fails checkCurrentDay goes back to
                // today's day.
                if (brithUtil.isCurrentYear(wheelview_year.getCurrentItem())
                        && brithUtil.isCurrentMonth(wheelView.getCurrentItem())
                        && brithUtil.checkCurrentDay(wheelview_day.getCurrentItem())) {
                    wheelview_day.setCurrentItem(Integer.parseInt(brithUtil.currentDay) - 1);
                }
            }
        });
        // The day wheel defaults to today when no valid date was given.
        if (day == -1) {
            day = Integer.parseInt(brithUtil.currentDay) - 1;
        }
        wheelview_day.setCurrentItem(day);


        // Years do not wrap around, unlike months and days.
        wheelview_year.setCyclic(false);
        wheelview_year.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return brithUtil.arry_years.size();
            }

            @Override
            public String getItem(int index) {
                return brithUtil.arry_years.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });

        wheelview_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (brithUtil.isCurrentYear(wheelview_year.getCurrentItem())
                        && brithUtil.checkCurrentMonth(wheelView.getCurrentItem())) {
                    wheelView.setCurrentItem(Integer.parseInt(brithUtil.currentMonth) - 1);
                    if (brithUtil.checkCurrentDay(wheelview_day.getCurrentItem())) {
                        wheelview_day.setCurrentItem(Integer.parseInt(brithUtil.currentDay) - 1);
                    }
                }
                // February has 28 or 29 days by the year: the day list follows it, and a day past
                // its end moves to the last day.
                brithUtil.initDayByYearAndMonth(wheelview_year.getCurrentItem(), wheelView.getCurrentItem());
                // If the day wheel is on item 30 (the 31st) and the new list has 28 entries,
                // min(30, 27) puts it on item 27, the 28th.
                wheelview_day.setCurrentItem(Math.min(wheelview_day.getCurrentItem(), brithUtil.arry_days.size() - 1));
            }
        });

        // The starting year is set only after all three listeners are in place. With no input
        // date, it defaults to the current year's position.
        if (year == -1) {
            year = Integer.parseInt(brithUtil.currentYear) - 1;
        }
        wheelview_year.setCurrentItem(year);

        bottomSheetDialog.show();
        dialogView.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Adds one back to each position, and the month and day are padded to two digits.
                // Year item 1999, month item 1 and day item 4 give "2000-02-05".
                int year = wheelview_year.getCurrentItem() + 1;
                int month = wheelView.getCurrentItem() + 1;
                int day = wheelview_day.getCurrentItem() + 1;

                String month_s = month < 10 ? "0" + month : month + "";
                String day_s = day < 10 ? "0" + day : day + "";

                String ret = year + "-" + month_s + "-" + day_s;

                if (callback != null) {
                    callback.onWheelCallback(0, ret);
                }

            }
        });

        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }


    /**
     * Same as the full overload, with the wheel starting on the first item.
     */
    public static void showCommonDialog(Context context, String title,
                                        List<String> dataList, WheelCallback callback) {
        showCommonDialog(context, title, dataList, callback, 0);
    }

    /**
     * Shows a single wheel over dataList. Done passes the selected index and that exact string,
     * while cancel returns nothing.
     */
    public static void showCommonDialog(Context context, String title,
                                        List<String> dataList,
                                        WheelCallback callback, int defaultIndex) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_wheel_common_dialog, null, false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(context.getResources().getColor(R.color.color_70));
        WheelView wheelView = dialogView.findViewById(R.id.wheelview);
        ((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
        wheelView.setCyclic(false);
        // Sets a smaller text size than the other pickers, which keep the wheel's default size.
        wheelView.setTextSize(14);
        wheelView.setCurrentItem(defaultIndex);
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return dataList.size();
            }

            @Override
            public String getItem(int index) {
                return dataList.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });


        bottomSheetDialog.show();
        dialogView.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                int item = wheelView.getCurrentItem();

                if (callback != null) {
                    // The index read from the wheel also picks the returned string, so position
                    // and value always refer to the same entry.
                    callback.onWheelCallback(item, dataList.get(item));
                }

            }
        });

        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the String overloads, this takes defaultIndex before the callback. Each bean's
     * getInnerStr() is what the wheel shows, and getOutStr() is what the callback receives.
     */
    public static void showCommonDialog(Context context, String title,
                                        List<CommonWheelBean> dataList, int defaultIndex, WheelCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_wheel_common_dialog, null, false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(context.getResources().getColor(R.color.color_70));
        WheelView wheelView = dialogView.findViewById(R.id.wheelview);
        ((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
        wheelView.setCyclic(false);
        wheelView.setTextSize(14);
        wheelView.setCurrentItem(defaultIndex);
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return dataList.size();
            }

            @Override
            public String getItem(int index) {
                return dataList.get(index).getInnerStr();
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });


        bottomSheetDialog.show();
        dialogView.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                int item = wheelView.getCurrentItem();

                if (callback != null) {
                    // The value passed back is the bean's getOutStr(), which can differ from the
                    // label the user saw.
                    callback.onWheelCallback(item, dataList.get(item).getOutStr());
                }

            }
        });

        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }


    /**
     * 选择时间
     *
     * @param context
     * @param currentTime HH:mm
     * @param callback
     */
    public static void showChooseTimeDialog(Context context, String title, String currentTime,
                                            WheelCallback callback) {
        // An empty or null currentTime leaves both wheels on 00:00.
        int hour_item = 0;
        int min_item = 0;
        if (!TextUtils.isEmpty(currentTime)) {
            String[] split = currentTime.split(":");
            // The hour and minute are used directly as wheel positions. A value without a colon
            // leaves split with one element, so split[1] throws ArrayIndexOutOfBoundsException; a
            // part that is not a number throws NumberFormatException.
            hour_item = Integer.parseInt(split[0]);
            min_item = Integer.parseInt(split[1]);
        }



        // Entry i holds i, so a wheel position equals the hour (0 to 23) or minute (0 to 59) it
        // shows.
        List<Integer> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }

        List<Integer> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minList.add(i);
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_wheel_choose_time_dialog, null, false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(context.getResources().getColor(R.color.color_70));
        ((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
        WheelView wheelView1 = dialogView.findViewById(R.id.wheelview1);
        WheelView wheelView2 = dialogView.findViewById(R.id.wheelview2);

        // Neither wheel wraps, so 23 and 59 are the ends of their wheels.
        wheelView1.setCyclic(false);
        wheelView1.setCurrentItem(hour_item);
        wheelView1.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return hourList.size();
            }

            @Override
            public String getItem(int index) {
                return hourList.get(index) + "";
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });


        wheelView2.setCyclic(false);
        wheelView2.setCurrentItem(min_item);
        wheelView2.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return minList.size();
            }

            @Override
            public String getItem(int index) {
                return minList.get(index) + "";
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        });


        bottomSheetDialog.show();
        dialogView.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                int hour = wheelView1.getCurrentItem();
                int min = wheelView2.getCurrentItem();

                // Both parts are padded to two digits, so positions 7 and 5 give "07:05", the same
                // HH:mm form the method accepts.
                String hour_s = hour < 10 ? "0" + hour : hour + "";
                String min_s = min < 10 ? "0" + min : min + "";

                String ret = hour_s + ":" + min_s;
                if (callback != null) {
                    callback.onWheelCallback(0, ret);
                }

            }
        });

        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }
}
