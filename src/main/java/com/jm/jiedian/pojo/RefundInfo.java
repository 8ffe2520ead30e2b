/*
 * Refund account details that can pass between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the six strings in the same order, and CREATOR is the
 * factory Android uses to rebuild instances. The three-argument constructor sets name, account and
 * type, and setBankInfo adds the bank fields and returns this for chaining.
 */
package com.jm.jiedian.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundInfo implements Parcelable {

    public String name;
    public String account;
    public String type;
    public String bank_province;
    public String bank_city;
    public String bank_branch;

    public RefundInfo() {
    }

    public RefundInfo(String name, String account, String type) {
        this.name = name;
        this.account = account;
        this.type = type;
    }

    /**
     * Arguments are province, city, branch in that order; since all three are strings, swapping
     * them at a call site compiles and stores the wrong values.
     */
    public RefundInfo setBankInfo(String bank_province, String bank_city, String bank_branch){
        this.bank_branch = bank_branch;
        this.bank_city = bank_city;
        this.bank_province = bank_province;
        return this;
    }
    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field must change
     * both, or values shift into the wrong fields.
     */
    protected RefundInfo(Parcel in) {
        name = in.readString();
        account = in.readString();
        type = in.readString();
        bank_province = in.readString();
        bank_city = in.readString();
        bank_branch = in.readString();
    }

    public static final Creator<RefundInfo> CREATOR = new Creator<RefundInfo>() {
        @Override
        public RefundInfo createFromParcel(Parcel in) {
            return new RefundInfo(in);
        }

        @Override
        public RefundInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new RefundInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and read back as null, so bank fields left unset by the
        // three-argument constructor survive the round trip.
        dest.writeString(name);
        dest.writeString(account);
        dest.writeString(type);
        dest.writeString(bank_province);
        dest.writeString(bank_city);
        dest.writeString(bank_branch);
    }
}
