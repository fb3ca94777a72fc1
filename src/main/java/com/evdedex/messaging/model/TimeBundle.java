/*
 * Splits a millisecond duration into whole days, hours and minutes, and keeps the raw value for
 * parcelling and for equals. Parcel writes and reads must stay in the same order: three ints, then
 * the long.
 */
package com.evdedex.messaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class TimeBundle implements Parcelable {
    public final int days;
    public final int hours;
    public final int minutes;

    private long millis;

    public TimeBundle(long millis) {
        this.millis = millis;
        // Adding one minute before truncating pushes the result up: 90,000,000 ms (25 h) becomes
        // 90,060,000, giving 1 day, 25 - 24 = 1 hour and 1501 - 25*60 = 1 minute.
        long millisPlusOneMinute = millis + TimeUnit.MINUTES.toMillis(1);
        days = (int) TimeUnit.MILLISECONDS.toDays(millisPlusOneMinute);
        long hoursModulo = TimeUnit.MILLISECONDS.toHours(millisPlusOneMinute) - (days * 24);
        hours = (int) hoursModulo;

        long minutesModulo = TimeUnit.MILLISECONDS.toMinutes(millisPlusOneMinute) - TimeUnit.MILLISECONDS.toHours(millisPlusOneMinute) * 60;
        minutes = (int) minutesModulo;
    }

    protected TimeBundle(Parcel in) {
        days = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();
        millis = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        // A Long argument is compared to the raw millis; any other object, including another
        // TimeBundle, falls back to reference equality.
        if(o instanceof Long) {
            Long otherMillis = (Long)o;
            return millis == otherMillis;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days);
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeLong(millis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeBundle> CREATOR = new Creator<TimeBundle>() {
        @Override
        public TimeBundle createFromParcel(Parcel in) {
            return new TimeBundle(in);
        }

        @Override
        public TimeBundle[] newArray(int size) {
            return new TimeBundle[size];
        }
    };

    @Override
    public String toString() {
        return (days + " : " + hours + " : " + minutes);
    }
}
