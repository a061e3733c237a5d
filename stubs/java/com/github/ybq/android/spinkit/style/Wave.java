// Stand-in for the SpinKit loading animation (com.github.ybq:Android-SpinKit), which is not served
// here: a plain grey drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class Wave extends ColorDrawable {
    public Wave() {
        super(Color.GRAY);
    }
}
