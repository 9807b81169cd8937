/*
 * Gives other code a static way to queue the getLastQa backend call; the callback runs on a pool
 * thread, not the UI thread.
 */
package com.briretix.student.lib.fragment;

import android.app.Fragment;

import com.briretix.client.DynamicClient;
import com.briretix.service.ExecutorCallback;
import com.briretix.service.ThriftService;

public class tutorFragment extends Fragment {
    /** Asks the backend for the user's last question thread: cb gets a List of TQAThreadDetail. */
    public static void getLastQa(String token, ExecutorCallback cb) {
        ThriftService.getInstance().executor(DynamicClient.createExecutor(16389, new Object[]{token}, cb));
    }
}
