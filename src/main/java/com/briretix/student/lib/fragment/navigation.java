/*
 * Keeps the news dots in step with App's news flags. showNews reads both flags, clicks clear a
 * flag through App.setShowNews, and the broadcast that setShowNews sends comes back to recv, which
 * calls showNews again. The receiver lives from onCreateView to onDestroyView, so the dots refresh
 * only while the view exists.
 */
package com.briretix.student.lib.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.student.lib.App;
import com.briretix.student.lib.R;
import com.briretix.student.lib.activity.SSActivity;

/**
 * The student's navigation bar: tutor and user items, each with a news dot that follows
 * App.setShowNews, and the self-study page.
 */
public class navigation extends Fragment implements View.OnClickListener {
    /**
     * Each constant is both the preference key of a flag and the broadcast action for it.
     */
    static final String NEWS_TUTOR = "action show news tutor";
    static final String NEWS_USER = "action show news user";
    App app;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (App) getActivity().getApplication();
        view = inflater.inflate(R.layout.fragment_navigation, container, false);
        view.findViewById(R.id.nav_tutor).setOnClickListener(this);
        view.findViewById(R.id.nav_user).setOnClickListener(this);
        view.findViewById(R.id.nav_ss).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(NEWS_TUTOR);
        filter.addAction(NEWS_USER);
        // Registered after the view is inflated because onReceive touches view; onDestroyView
        // unregisters it to pair with this call.
        getActivity().registerReceiver(recv, filter);
        // Shows flags that were kept before the receiver existed.
        showNews();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(recv);
        super.onDestroyView();
    }

    void showNews() {
        view.findViewById(R.id.news_tutor).setVisibility(app.isShowNews(NEWS_TUTOR) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_user).setVisibility(app.isShowNews(NEWS_USER) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_tutor:
                // setShowNews writes with apply, which updates the in-memory preferences at once,
                // so the broadcast that follows already reads false.
                app.setShowNews(NEWS_TUTOR, false);
                break;
            case R.id.nav_user:
                app.setShowNews(NEWS_USER, false);
                break;
            case R.id.nav_ss:
                startActivity(new Intent(getActivity(), SSActivity.class));
                break;
            default:
                break;
        }
    }

    BroadcastReceiver recv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNews();
        }
    };
}
