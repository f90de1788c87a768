// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, the RxJava 1 form), not the library itself: asks the
// system for runtime permissions on behalf of an Activity and emits, once, whether all of them were granted.
// Permissions already granted give true at once; otherwise a headless Fragment added to the Activity requests the
// rest and the system's answer (onRequestPermissionsResult) is emitted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissionsFragment";
    private static final int REQUEST_CODE = 42;

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * context: the Activity that asks
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits true when every permission is granted, false otherwise, then completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < 23 || !(context instanceof Activity)) {
                    subscriber.onNext(missing.isEmpty());
                    subscriber.onCompleted();
                    return;
                }
                FragmentManager manager = ((Activity) context).getFragmentManager();
                RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new RequestFragment();
                    manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    manager.executePendingTransactions();
                }
                fragment.ask(missing.toArray(new String[missing.size()]), subscriber);
            }
        });
    }

    /**
     * Headless fragment that receives the system's answer to a permission request.
     */
    public static class RequestFragment extends Fragment {

        private Subscriber<? super Boolean> pending;

        public RequestFragment() {
        }

        void ask(String[] permissions, Subscriber<? super Boolean> subscriber) {
            pending = subscriber;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean all = grantResults.length == permissions.length && permissions.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                }
            }
            Subscriber<? super Boolean> subscriber = pending;
            pending = null;
            subscriber.onNext(all);
            subscriber.onCompleted();
        }
    }
}
