// Stand-in for App Inventor's VerticalArrangement: a vertical layout inside its container.
package com.google.appinventor.components.runtime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class VerticalArrangement implements Component {
    private final LinearLayout layout;

    public VerticalArrangement(Component container) {
        layout = new LinearLayout(container.getView().getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) container.getView()).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return layout;
    }

    public void Width(int width) {
        layout.getLayoutParams().width = size(width);
        layout.requestLayout();
    }

    public void Height(int height) {
        layout.getLayoutParams().height = size(height);
        layout.requestLayout();
    }

    /** -2 fills the parent, -1 is automatic, other values are pixels. */
    private static int size(int value) {
        // App Inventor also encodes percentages as large negative values, which this stub passes
        // through unchanged as pixels.
        return value == -2 ? ViewGroup.LayoutParams.MATCH_PARENT : value == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : value;
    }
}
