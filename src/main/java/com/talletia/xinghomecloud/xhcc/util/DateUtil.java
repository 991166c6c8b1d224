/*
 * Formats, parses and compares date-time strings, mostly in the yyyy-MM-dd HH:mm:ss layout, and
 * converts between the weekday digits 1 to 7 and the localized names in the Week string array.
 * parseDateTime is the shared entry point for string input, and the weekday, same-year, today,
 * yesterday and day-before-yesterday checks all build on it. Four static formatters are shared
 * across calls, while several methods build a new SimpleDateFormat each time. The substring
 * helpers assume the fixed layout and cut by character position instead of parsing.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间日期工具类
 */
public final class DateUtil {

  /**
   * SimpleDateFormat is not synchronized, so concurrent use of these shared static instances needs
   * outside locking.
   */
  private static SimpleDateFormat dateTimeFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); //yyyy-MM-dd HH:mm:ss
  private static SimpleDateFormat colonDateTimeFormat =
      new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()); //yyyy:MM:dd HH:mm:ss
  /**
   * The pattern is read from the data_format string resource when the class is first loaded, so
   * MyApplication must already have an instance at that moment.
   */
  private static SimpleDateFormat
      localizedFormat =
      new SimpleDateFormat(getDateFormatPattern(), Locale.getDefault());
  /**
   * Fourteen digits with no separators, for example 20121115161556.
   */
  private static SimpleDateFormat compactFormat =
      new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()); //yyyyMMddHHmmss

  /**
   * 时间字符串 -> Date 输入格式：2012-11-15 16:15:56
   */
  private static Date parseDateTime(String dateString) {
    // The ParsePosition overload returns null instead of throwing when the text does not match,
    // null or empty input also gives null, and any text after a matching prefix is ignored.
    Date dateFormat = null;
    if (!TextUtils.isEmpty(dateString)) {
      ParsePosition pos = new ParsePosition(0);
      dateFormat = dateTimeFormat.parse(dateString, pos);
    }
    return dateFormat;
  }

  // 根据date获取一个星期的单词
  // 输出 Friday
  public static String getWeekdayName(Context context, String date) {
    // The value from getWeekdayOf is compared with the digits '1' to '7' in Calendar order, Sunday
    // first; a value matching none of them is returned unchanged, and an unparsable date yields an
    // empty string.
    String weekdayOfDate = getWeekdayOf(date);
    if ("1".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.sunday);
    } else if ("2".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.monday);
    } else if ("3".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.tuesday);
    } else if ("4".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.wednesday);
    } else if ("5".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.tuesday);
    } else if ("6".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.friday);
    } else if ("7".equals(weekdayOfDate)) {
      weekdayOfDate = context.getResources().getString(R.string.saturday);
    }
    return weekdayOfDate;
  }

  /**
   *   将星期名称转换为数字，无法识别的保持原样
   */
  public static List<String> toDigitList(Context context, List<String> rawList) {
    // Null or empty entries are dropped, a name equal to Week[0] through Week[6] becomes '1'
    // through '7', and anything else is copied as is; for example, [Week[2], '', 'x'] gives ['3',
    // 'x']. The Week array is loaded again for every comparison.
    List<String> digitList = new ArrayList<>();
    for (int i = 0; i < rawList.size(); i++) {
      String temp = rawList.get(i);
      if (!TextUtils.isEmpty(temp)) {
        if (temp.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(0))) {
          digitList.add("1");
        } else if (temp
            .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(1))) {
          digitList.add("2");
        } else if (temp
            .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(2))) {
          digitList.add("3");
        } else if (temp
            .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(3))) {
          digitList.add("4");
        } else if (temp
            .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(4))) {
          digitList.add("5");
        } else if (temp
            .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(5))) {
          digitList.add("6");
        } else if (temp
            .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(6))) {
          digitList.add("7");
        } else {
          digitList.add(temp);
        }
      }
    }
    return digitList;
  }

  /**
   * 将数字列表转换为以“、”分隔的星期名称字符串
   */
  public static String digitsToWeekdayNames(Context context, List<String> schedulersItems) {
    // For example, ['1', '3'] builds Week[0]、Week[2]、 and the trailing 、 is then cut off. Unknown
    // items are appended with a comma, and the last character is removed only when a 、 appears
    // somewhere in the string.
    String weekdayname = "";
    for (int i = 0, le = schedulersItems.size(); i < le; i++) {
      String item = schedulersItems.get(i);
      if (item.equals("1")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(0)
                       + "、";
      } else if (item.equals("2")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(1)
                       + "、";
      } else if (item.equals("3")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(2)
                       + "、";
      } else if (item.equals("4")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(3)
                       + "、";
      } else if (item.equals("5")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(4)
                       + "、";
      } else if (item.equals("6")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(5)
                       + "、";
      } else if (item.equals("7")) {
        weekdayname += Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(6)
                       + "、";
      } else {
        weekdayname += item + ",";
      }
    }
    if (weekdayname.lastIndexOf("、") != -1) {
      weekdayname = weekdayname.substring(0, (weekdayname.length() - 1));
    }
    return weekdayname;
  }

  public static String weekdayNameToDigit(Context context,String name){
    // Returns '1' through '7' for a name equal to Week[0] through Week[6], and an empty string
    // when nothing matches.
    String weekdayname = "";
    if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(0))){
      weekdayname="1";
    }else if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(1))){
      weekdayname="2";
    }else if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(2))){
    weekdayname="3";
    }else if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(3))){
    weekdayname="4";
    }else if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(4))){
    weekdayname="5";
    }else if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(5))){
    weekdayname= "6";
    }else if(name.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(6))){
    weekdayname="7";
    }
    return  weekdayname ;
  }


  /**
   * 输入格式：2012-11-16 00:03:23 输出 星期名称
   */
  public static String getWeekdayOf(String dateString) {
    Date date = parseDateTime(dateString);
    if (date == null) {
      return "";
    }

    // EEEE gives the full weekday name in the default locale; for example, '2012-11-16 00:03:23'
    // gives Friday under an English locale. A new formatter is built on each call.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
    return format.format(calendar.getTime());
  }

  public static String currentDateTimeMinute() {
    // Minute precision, for example 2012-11-15 16:15, using a new formatter on each call.
    SimpleDateFormat sdfo0= new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
    String dateStr = sdfo0.format(new Date(System.currentTimeMillis()));
    return  dateStr;
  }

  /**
   * @param format - SimpleDateFormat类型的自定义格式
   * @return 以format指定格式表示的当前时间
   */
  public static String formatNow(SimpleDateFormat format) {
    return format.format(new Date(System.currentTimeMillis()));
  }

  /**
   * 根据资源中定义的日期格式 格式化时间
   */
  public static String formatMillis(long millis){
    // A new formatter is built on every call instead of reusing localizedFormat, so the
    // data_format resource is read again each time.
    return new SimpleDateFormat(getDateFormatPattern(), Locale.getDefault()).format(new Date(millis));
  }

  private static String getDateFormatPattern(){
     return MyApplication.getInstance().getResources().getString(R.string.data_format);
  }

  /**
   * @param millis - 以ms为单位的时间戳
   * @param format - 自定义的格式
   * @return 格式化自定义格式后的时间
   */
  public static String formatMillisWith(long millis, SimpleDateFormat format) {
    return format.format(new Date(millis));
  }

  /**
   * @return 本地化日期 年月日
   */
  public static String toLocalizedDate(String raw) {
    String localized = "";
    if (!TextUtils.isEmpty(raw)) {
      try {
        // The input must begin with yyyy-MM-dd HH:mm:ss; otherwise parse(String) throws
        // ParseException, which is printed, and the result stays empty.
        localized = localizedFormat.format(dateTimeFormat.parse(raw));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return localized;
  }

  /**
   * @return 仅日期部分 年-月-日
   */
  public static String datePart(String raw) {
    String datePart = "";
    // The string needs at least 11 characters and the first 10 are kept, so '2012-11-15 16:15:56'
    // gives '2012-11-15'.
    if (!TextUtils.isEmpty(raw) && raw.length() >= 11) {
      datePart = raw.substring(0, 10);
    }
    return datePart;
  }

  /**
   * @return 月-日
   */
  public static String monthDay(String raw) {
    String monthDay = "";
    String ymd[];
    if (!TextUtils.isEmpty(raw) && raw.length() >= 11) {
      // '2012-11-15 16:15:56' splits into 2012, 11 and 15, which gives '11-15'.
      ymd = datePart(raw).split("-");
      monthDay = ymd[1] + "-" + ymd[2];
    }
    return monthDay;
  }

  /**
   * @return 仅时间部分 时:分:秒
   */
  public static String timePart(String raw) {
    String timePart = "";
    if (!TextUtils.isEmpty(raw) && raw.length() >= 11) {
      // The cut starts right after the 10-character date, so the separator stays: the example
      // above gives ' 16:15:56' with its leading space.
      timePart = raw.substring(datePart(raw).length(), raw.length());
    }
    return timePart;
  }

  /**
   * @return 不带秒的时间 时:分
   */
  public static String timeWithoutSeconds(String raw) {
    String timePart = "";
    if (!TextUtils.isEmpty(raw) && raw.length() >= 11) {
      // The last three characters, the ':ss' part, are also dropped, so the example above gives '
      // 16:15'.
      timePart = raw.substring(datePart(raw).length(), raw.length() - 3);
    }
    return timePart;
  }



  /**
   * @return 是否是今年
   */
  public static boolean isSameYear(String dateString) {
    // Only the YEAR fields are compared; the string must parse, because the Date from
    // parseDateTime goes straight to setTime.
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTime(new Date(System.currentTimeMillis()));

    Calendar timeCalendar = Calendar.getInstance();
    Date date = parseDateTime(dateString);
    timeCalendar.setTime(date);

    return timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
  }

  /**
   * @return 是不是今天
   */
  public static boolean isToday(String dateString) {

    // Both the year and the DAY_OF_YEAR must match, so the time of day plays no part.
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTime(new Date(System.currentTimeMillis()));

    Calendar timeCalendar = Calendar.getInstance();
    Date date = parseDateTime(dateString);
    timeCalendar.setTime(date);

    return (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR))
           && timeCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == 0;
  }

  /**
   * @return 时间是不是昨天
   */
  public static boolean isYesterday(String dateString) {

    // The day-of-year difference must be exactly -1 within one year; for example, March 9 matches
    // when checked on March 10, but December 31 checked on January 1 does not, because the years
    // differ.
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTime(new Date(System.currentTimeMillis()));

    Calendar timeCalendar = Calendar.getInstance();
    Date date = parseDateTime(dateString);
    timeCalendar.setTime(date);

    return (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR))
           && timeCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == -1;
  }

  /**
   * @return 是不是前天
   */
  public static boolean isDayBeforeYesterday(String dateString) {

    // The same test with a difference of -2, for example March 8 checked on March 10.
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTime(new Date(System.currentTimeMillis()));

    Calendar timeCalendar = Calendar.getInstance();
    Date date = parseDateTime(dateString);
    timeCalendar.setTime(date);

    return (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR))
           && timeCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == -2;

  }

  /**
   * @param value - 以ms为单位的时间戳
   * @return 格式化后的时间字符串
   */
  public static String formatDuration(int value) {
    // Zero returns at once, and the rest is truncated to whole seconds, so any value under 1000
    // also gives '00:00'.
    if (value == 0) {
      return "00:00";
    } else {
      // For example, 3725000 ms is 3725 s, so h = 1, m = 2 and s = 5, and the result is
      // '01:02:05'; 65000 ms has no hour part and gives '01:05'. Hours of 10 or more are printed
      // without padding.
      int second = value / 1000;
      StringBuffer stringBuffer = new StringBuffer();
      int s = second % 60;
      int m = second / 60 % 60;
      int h = second / 60 / 60;
      if (h > 0) {
        if (h < 10) {
          stringBuffer.append("0");
        }
        stringBuffer.append(h + ":");
      }

      if (m > 0) {
        if (m < 10) {
          stringBuffer.append("0");
        }
        stringBuffer.append(m + ":");
      } else {
        stringBuffer.append("00:");
      }

      if (s > 0) {
        if (s < 10) {
          stringBuffer.append("0");
        }
        stringBuffer.append(String.valueOf(s));
      } else {
        stringBuffer.append("00");
      }

      return stringBuffer.toString();
    }
  }

  /**
   * @param datetime - 以ms为单位的时间戳
   * @return 完整格式（年-月-日 时:分:秒） 的时间
   */
  public static String formatDateTime(long datetime) {
    // A new formatter is built on each call with the same pattern as dateTimeFormat.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return formatter.format(new Date(datetime));
  }

  /**
   * @return 由紧致格式转换成（年-月-日 时:分:秒）格式的时间
   */
  public static String toCompactFormat(String raw){
    String compactFormat=null;
    try {
      // The 14-digit compact form is parsed and the dashed form is written, so '20121115161556'
      // becomes '2012-11-15 16:15:56'; a parse failure is printed and null is returned.
      compactFormat= dateTimeFormat.format(DateUtil.compactFormat.parse(raw));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return compactFormat;
  }
}
