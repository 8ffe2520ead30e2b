// Stand-in for the user feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which is
// not served and whose feedback service is not rebuilt. Its fragment only says that feedback is
// not available here.
package com.alibaba.sdk.android.feedback.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

public final class FeedbackAPI {

    private static Fragment feedbackFragment;

    private FeedbackAPI() {
    }

    /** Drops the fragment, so the next getFeedbackFragment makes a new one. */
    public static void cleanFeedbackFragment() {
        feedbackFragment = null;
    }

    public static Fragment getFeedbackFragment() {
        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
        }
        return feedbackFragment;
    }

    /**
     * Calls onReady when a fragment was handed out by getFeedbackFragment, otherwise onError.
     */
    public static void setFeedbackFragment(Callable<Void> onReady, Callable<Void> onError) {
        try {
            if (feedbackFragment != null) {
                onReady.call();
            } else {
                onError.call();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class FeedbackFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("Feedback is not available in this build.");
            return text;
        }
    }
}
