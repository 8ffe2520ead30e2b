// Stand-in for the Router library (com.lzh.nonview.router), which is not served: what a route
// carries besides its URL (extras, flags, request code, animations, interceptors), kept with the
// URL when a route is intercepted so that Router.resume can open it later.
package com.lzh.nonview.router.extras;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lzh.nonview.router.interceptors.RouteInterceptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RouteBundleExtras implements Parcelable {

    private Bundle extras = new Bundle();
    private int flags;
    private int requestCode = -1;
    private int inAnimation = -1;
    private int outAnimation = -1;
    private final ArrayList<RouteInterceptor> interceptors = new ArrayList<>();

    public RouteBundleExtras() {
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Copies {@code bundle} in; keys already present are replaced.
     */
    public void addExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
    }

    public int getFlags() {
        return flags;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getInAnimation() {
        return inAnimation;
    }

    public int getOutAnimation() {
        return outAnimation;
    }

    public void setAnim(int in, int out) {
        this.inAnimation = in;
        this.outAnimation = out;
    }

    public List<RouteInterceptor> getInterceptors() {
        return interceptors;
    }

    public void addInterceptor(RouteInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Interceptors that are not Serializable cannot be written and are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
        dest.writeInt(this.flags);
        dest.writeInt(requestCode);
        dest.writeInt(inAnimation);
        dest.writeInt(outAnimation);
        ArrayList<Serializable> kept = new ArrayList<>();
        for (RouteInterceptor interceptor : interceptors) {
            if (interceptor instanceof Serializable) {
                kept.add((Serializable) interceptor);
            }
        }
        dest.writeInt(kept.size());
        for (Serializable interceptor : kept) {
            dest.writeSerializable(interceptor);
        }
    }

    RouteBundleExtras(Parcel in) {
        extras = in.readBundle(RouteBundleExtras.class.getClassLoader());
        if (extras == null) {
            extras = new Bundle();
        }
        flags = in.readInt();
        requestCode = in.readInt();
        inAnimation = in.readInt();
        outAnimation = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            interceptors.add((RouteInterceptor) in.readSerializable());
        }
    }

    public static final Creator<RouteBundleExtras> CREATOR = new Creator<RouteBundleExtras>() {
        @Override
        public RouteBundleExtras createFromParcel(Parcel in) {
            return new RouteBundleExtras(in);
        }

        @Override
        public RouteBundleExtras[] newArray(int size) {
            return new RouteBundleExtras[size];
        }
    };
}
