package app.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.s(parcel);
        long previousTimestamp = 0;
        String origin = null;
        String name = null;
        String payload = null;
        Bundle extras = null;
        String action = null;
        long timestamp = 0;
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case '\u0001':
                    timestamp = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0002':
                    previousTimestamp = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0003':
                    enabled = SafeParcelReader.j(parcel, header);
                    break;
                case '\u0004':
                    origin = SafeParcelReader.e(parcel, header);
                    break;
                case '\u0005':
                    name = SafeParcelReader.e(parcel, header);
                    break;
                case '\u0006':
                    payload = SafeParcelReader.e(parcel, header);
                    break;
                case '\u0007':
                    extras = SafeParcelReader.a(parcel, header);
                    break;
                case '\b':
                    action = SafeParcelReader.e(parcel, header);
                    break;
                default:
                    SafeParcelReader.r(parcel, header);
                    break;
            }
        }
        SafeParcelReader.i(parcel, end);
        return new EventParcel(timestamp, previousTimestamp, enabled, origin, name, payload, extras, action);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventParcel[size];
    }
}
