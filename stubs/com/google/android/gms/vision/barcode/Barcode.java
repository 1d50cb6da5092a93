// Stand-in for the Mobile Vision library's Barcode (not served here); see the class comment.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Mobile Vision library's Barcode (com.google.android.gms:play-services-vision,
 * not served here): only the decoded text, under its real name rawValue, travels as a Parcelable.
 */
public class Barcode implements Parcelable {
	public String rawValue;

	public Barcode(String rawValue) {
		this.rawValue = rawValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only rawValue is written, while the library's Barcode parcels all its fields, such as
		// format and displayValue.
		dest.writeString(rawValue);
	}

	public static final Parcelable.Creator<Barcode> CREATOR = new Parcelable.Creator<Barcode>() {
		public Barcode createFromParcel(Parcel in) {
			return new Barcode(in.readString());
		}

		public Barcode[] newArray(int size) {
			return new Barcode[size];
		}
	};
}
