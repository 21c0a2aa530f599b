// Stand-in for the maker's base activity of its component library (com.ox.component.app), which
// no registry serves: a support FragmentActivity.
package com.ox.component.app;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
