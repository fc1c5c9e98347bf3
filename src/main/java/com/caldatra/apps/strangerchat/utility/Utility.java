package com.caldatra.apps.strangerchat.utility;

import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

  /**
   * SimpleDateFormat is not thread-safe, and these shared static instances have no locking.
   */
  public static  DateFormat dateFormatterTime = new SimpleDateFormat("hh:mm a");
  public static  DateFormat dateFormatterDate = new SimpleDateFormat("MM/dd/yyyy");

  public static void showInterstitialAd(Context context) {
  }

  public static Intent shareTheApp() {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, "Find friend's worldwide!." +
        " https://play.google.com/store/apps/details?id=com.caldatra.apps.strangerchat");
    share.putExtra(Intent.EXTRA_SUBJECT, "Download this app!");
    return share;
  }

  public static boolean isInternetConnected(Context context) {

    ConnectionDetector connectionDetector=new ConnectionDetector(context);
    if(!connectionDetector.isConnectingToInternet())
      return false;
    else
      return true;
  }

  /** Setting that replaces the picture storage address, up to and including "/o/". */
  public static final String STORAGE_URL_PROPERTY = "firebase.storage.url";

  /** The storage address that the setting names, else the given one. */
  public static String storageUrl(String address) {
    return System.getProperty(STORAGE_URL_PROPERTY, address);
  }

  public static String createBotUserImageURL(String botId) {
    String url = storageUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/") + "user" + botId
        + ".jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    return url;
  }


  /**
   * Calculate difference between two dates in whole days
   */
  public static long daysBetween(Date date1, Date date2) {
    long DAY_IN_MS = 1000 * 60 * 60 * 24;
    // Truncates to whole days and ignores which date is first; for example, 47 hours gives 1 and
    // 23 hours gives 0.
    return Math.abs(date1.getTime() - date2.getTime()) /
        DAY_IN_MS;
  }


  /**
   * Format date and return string in format "Today at 3:54 PM"
   */
  public static String getDateText(Date dateObject,Date currentDateObject) {

    long differenceDays= daysBetween(currentDateObject,dateObject);

    // if today
    if (differenceDays < 1 && dateObject.getDay() == currentDateObject.getDay()) {
      //today

      return ("Today at "+dateFormatterTime.format(dateObject));
    } else if (differenceDays > 1 || (currentDateObject.getDay() - dateObject.getDay() + 7) % 7 > 1) {
      // Under 48 hours can still be two calendar days back, which the week days tell.
      return (dateFormatterDate.format(dateObject) + " at " + dateFormatterTime.format(dateObject));
    } else {
      return ("Yesterday at " + dateFormatterTime.format(dateObject));
    }
  }


  /**
   * Format date and return string in format for eg. notification date
   */
  public static String getNotificationDateText(Date dateObject, Date currentDateObject) {

    // The same day rules as getDateText, but returning only the time, only the date, or
    // "YESTERDAY".
    long differenceDays = daysBetween(currentDateObject, dateObject);

    // if today
    if (differenceDays < 1 && dateObject.getDay() == currentDateObject.getDay()) {
      //today

      return (dateFormatterTime.format(dateObject));
    } else if (differenceDays > 1 || (currentDateObject.getDay() - dateObject.getDay() + 7) % 7 > 1) {
      return (dateFormatterDate.format(dateObject));
    } else {
      return ("YESTERDAY");
    }
  }

}
