package app.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

/**
 * An event parcel for safe transport across processes.
 */
public final class EventParcel extends ParcelableBase {
    public static final Parcelable.Creator<EventParcel> CREATOR = new EventParcelCreator();
    public final boolean enabled;
    public final String name;
    public final String action;
    public final String origin;
    public final String payload;
    public final Bundle extras;
    public final long timestamp;
    public final long previousTimestamp;

    public EventParcel(long timestamp, long previousTimestamp, boolean enabled, String origin, String name, String payload, Bundle extras, String action) {
        this.timestamp = timestamp;
        this.previousTimestamp = previousTimestamp;
        this.enabled = enabled;
        this.origin = origin;
        this.name = name;
        this.payload = payload;
        this.extras = extras;
        this.action = action;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelWriter.beginHeader(dest, 20293);
        long timestamp = this.timestamp;
        dest.writeInt('\u0001' | 524288);
        dest.writeLong(timestamp);
        long previousTimestamp = this.previousTimestamp;
        dest.writeInt('\u0002' | 524288);
        dest.writeLong(previousTimestamp);
        boolean enabled = this.enabled;
        dest.writeInt('\u0003' | 262144);
        dest.writeInt(enabled ? 1 : 0);
        ParcelWriter.writeString(dest, '\u0004', this.origin, false);
        ParcelWriter.writeString(dest, '\u0005', this.name, false);
        ParcelWriter.writeString(dest, '\u0006', this.payload, false);
        ParcelWriter.writeBundle(dest, '\u0007', this.extras, false);
        ParcelWriter.writeString(dest, '\b', this.action, false);
        ParcelWriter.finishHeader(dest, header);
    }
}
