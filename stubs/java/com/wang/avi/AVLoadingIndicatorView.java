// Stand-in for the AVLoadingIndicatorView library, which no registry serves: a plain view that the
// layout holds and the code shows and hides, a grey block in place of the animation.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9E9E9E);
    }
}
