package datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.lpdatepicker.Type;

/**
 * What a structured-content date-picker action asks for, handed to DatePickerActivity under
 * "CALENDAR_INIT_INFO" and read back from its result by ConversationFragment.
 */
public final class DatePickerInfo implements Parcelable {

    public final Type type;
    public final String title;
    /** Earliest and latest dates the user may pick, in milliseconds since the epoch. */
    public final long minDate;
    public final long maxDate;
    /** SimpleDateFormat pattern of the message sent back; empty for the default. */
    public final String dateFormat;

    /**
     * value is the action's "class": "range" picks a range, any other value a single date.
     */
    public DatePickerInfo(String value, String title, long minDate, long maxDate, String dateFormat) {
        this(Type.RANGE.name().equalsIgnoreCase(value) ? Type.RANGE : Type.SINGLE, title, minDate, maxDate, dateFormat);
    }

    private DatePickerInfo(Type type, String title, long minDate, long maxDate, String dateFormat) {
        this.type = type;
        this.title = title;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.dateFormat = dateFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(title);
        dest.writeLong(minDate);
        dest.writeLong(maxDate);
        dest.writeString(dateFormat);
    }

    public static final Creator<DatePickerInfo> CREATOR = new Creator<DatePickerInfo>() {
        @Override
        public DatePickerInfo createFromParcel(Parcel in) {
            return new DatePickerInfo(Type.valueOf(in.readString()), in.readString(), in.readLong(), in.readLong(), in.readString());
        }

        @Override
        public DatePickerInfo[] newArray(int size) {
            return new DatePickerInfo[size];
        }
    };
}
