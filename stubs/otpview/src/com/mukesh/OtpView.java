package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the OtpView class of the com.mukesh PIN-entry library. That library is published
 * only on JitPack, not on Maven Central, so the build can't fetch it. The app only inflates this
 * view from a layout and reads the typed PIN with getText(), so a plain EditText does the job.
 */
public class OtpView extends EditText {

    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        // Unlike the library view, this ignores custom attributes such as the digit count and
        // draws no per-digit boxes.
        super(context, attrs);
    }
}
