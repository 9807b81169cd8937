/*
 * Holds only a public action name constant; the fragment adds nothing more.
 */
package com.briretix.student.lib.fragment;

import android.app.Fragment;

public class userFragment extends Fragment {
    public static final String ACTION_SHOW_NEWS_MSG = "action show news msg";
}
