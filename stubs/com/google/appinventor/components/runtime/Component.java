// Stand-in for App Inventor's Component: what the form and every component are.
package com.google.appinventor.components.runtime;

import android.view.View;

public interface Component {
    /** The view that shows the component; a container's is the ViewGroup that holds its components. */
    View getView();
}
