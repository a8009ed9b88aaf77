/*
 * Shows a scrolling list of months, each a grid of day cells, and returns the tapped day to the
 * caller. onCreate reads the allowed range and any preset day, then MonthAdapter builds one row
 * per month and gives each row a new DayAdapter whose cells are enabled only from today through
 * lastDay. A tap on an enabled cell goes to select, which writes the result and finishes.
 */
package com.melvebex.quanyoujiajiao.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;

import java.util.Calendar;

/**
 * 选择上课日期: months from the current one up to today + days_of_select; days before today and
 * after that range cannot be picked. In and out the date is "year#month#day" (month 1-based, no
 * zero padding) in the extra "order_day".
 */
public class CalendarSelectorActivity extends Activity {

	/** 日期格子的高度 (dp), same as calendar_item */
	private static final int ITEM_HEIGHT_DP = 48;

	/**
	 * Both are set to midnight in onCreate; every enable check and the today/tomorrow labels
	 * compare against them, so they must be set before the list adapter is attached.
	 */
	private Calendar today;
	private Calendar lastDay;
	/**
	 * Preset day from the incoming extra, month 1-based; -1 means none, so no cell matches and
	 * nothing is highlighted.
	 */
	private int selYear = -1, selMonth = -1, selDay = -1;
	private int monthCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_selector);

		Intent intent = getIntent();
		// Falls back to 30 days when the caller passes no range.
		int days = intent.getIntExtra("days_of_select", 30);
		parseOrderDay(intent.getStringExtra("order_day"));

		today = Calendar.getInstance();
		// Clearing the time makes today equal to the midnight Calendars DayAdapter builds, so
		// today is not before(today) and stays selectable.
		clearTime(today);
		lastDay = (Calendar) today.clone();
		lastDay.add(Calendar.DAY_OF_MONTH, days);
		// Counts calendar months spanned, inclusive. Example: today in November (MONTH 10) and
		// lastDay in January of the next year (MONTH 0) gives 1*12 + 0 - 10 + 1 = 3 rows:
		// November, December, January.
		monthCount = (lastDay.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12
				+ lastDay.get(Calendar.MONTH) - today.get(Calendar.MONTH) + 1;

		ListView lv_calendar = (ListView) findViewById(R.id.lv_calendar);
		lv_calendar.setAdapter(new MonthAdapter());
	}

	private void parseOrderDay(String orderDay) {
		if (orderDay == null) {
			return;
		}
		String[] strs = orderDay.split("#");
		// Too few parts leave the selection at -1; a fourth part and beyond are ignored.
		if (strs.length < 3) {
			return;
		}
		try {
			selYear = Integer.valueOf(strs[0].trim());
			selMonth = Integer.valueOf(strs[1].trim());
			selDay = Integer.valueOf(strs[2].trim());
		} catch (NumberFormatException e) {
			// An unparsable part resets all three, so a half-parsed day never matches a cell.
			selYear = selMonth = selDay = -1;
		}
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 第 position 个月的 1 号
	 */
	private Calendar firstDayOfMonth(int position) {
		// Starting from today makes position 0 the current month; each later position is that many
		// months ahead.
		Calendar c = (Calendar) today.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, position);
		return c;
	}

	private void select(Calendar day) {
		Intent data = new Intent();
		// Same year#month#day layout that parseOrderDay reads, with the month turned back into
		// 1-based; the caller gets RESULT_OK only through this path.
		data.putExtra("order_day", day.get(Calendar.YEAR) + "#" + (day.get(Calendar.MONTH) + 1)
				+ "#" + day.get(Calendar.DAY_OF_MONTH));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 每一行是一个月
	 */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return monthCount;
		}

		@Override
		public Object getItem(int position) {
			return firstDayOfMonth(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the title, grid adapter, height and click listener are
			// all reset for the new month.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.calendar, parent, false);
			}
			Calendar first = firstDayOfMonth(position);
			TextView tv_year_month = (TextView) convertView.findViewById(R.id.tv_year_month);
			tv_year_month.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");

			GridView gv = (GridView) convertView.findViewById(R.id.gv_calendar_layout);
			final DayAdapter dayAdapter = new DayAdapter(first);
			gv.setAdapter(dayAdapter);
			// The grid sits inside a list row, so it gets the full height of its weeks.
			int rows = (dayAdapter.getCount() + 6) / 7;
			float density = getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams lp = gv.getLayoutParams();
			lp.height = (int) (rows * ITEM_HEIGHT_DP * density + 0.5f);
			gv.setLayoutParams(lp);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Calendar day = dayAdapter.getItem(pos);
					// Blank cells before the 1st return null and out-of-range days are disabled;
					// taps on either are ignored.
					if (day != null && dayAdapter.isEnabled(pos)) {
						select(day);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * 一个月的日期格子, 周日开头, 1 号之前是空格
	 */
	private class DayAdapter extends BaseAdapter {

		private final Calendar first;
		private final int offset;
		private final int daysInMonth;

		DayAdapter(Calendar first) {
			this.first = first;
			// Sunday gives 0 and Saturday 6, which is the number of blank cells before the 1st.
			offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public int getCount() {
			// No padding after the last day, so the final week may be short.
			return offset + daysInMonth;
		}

		@Override
		public Calendar getItem(int position) {
			if (position < offset) {
				return null;
			}
			Calendar c = (Calendar) first.clone();
			// Position offset is day 1, so the day number is position - offset + 1.
			c.set(Calendar.DAY_OF_MONTH, position - offset + 1);
			return c;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			Calendar c = getItem(position);
			// The range is inclusive at both ends: today and lastDay can both be picked.
			return c != null && !c.before(today) && !c.after(lastDay);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_calendar_item);
			Calendar c = getItem(position);
			if (c == null) {
				// A recycled cell may still show a day, so blank cells clear text and background
				// explicitly.
				tv.setText("");
				tv.setBackgroundColor(Color.TRANSPARENT);
				return convertView;
			}
			int day = c.get(Calendar.DAY_OF_MONTH);
			// 距今天的天数, rounded for days that cross a daylight saving change.
			long diff = Math.round((c.getTimeInMillis() - today.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
			if (diff == 0) {
				tv.setText("今天");
			} else if (diff == 1) {
				tv.setText("明天");
			} else {
				tv.setText(String.valueOf(day));
			}
			boolean selected = c.get(Calendar.YEAR) == selYear && c.get(Calendar.MONTH) + 1 == selMonth
					&& day == selDay;
			// Disabled is checked before selected, so a preset day outside the range is shown grey
			// rather than highlighted.
			if (!isEnabled(position)) {
				tv.setTextColor(Color.parseColor("#BBBBBB"));
				tv.setBackgroundColor(Color.TRANSPARENT);
			} else if (selected) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(Color.parseColor("#FF8A00"));
			} else {
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
	}
}
