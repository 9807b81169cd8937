// Stand-in for the update library's version record (not served): the fields UpdateActivity reads,
// carried in an Intent.
package com.github.yoojia.anyversion;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {
    public final String note;
    public final String URL;
    public final String minVer;

    public Version(String note, String URL, String minVer) {
        this.note = note;
        this.URL = URL;
        this.minVer = minVer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(note);
        out.writeString(URL);
        out.writeString(minVer);
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
