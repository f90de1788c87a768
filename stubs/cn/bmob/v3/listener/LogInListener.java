// Stand-in for the Bmob SDK's listener cn.bmob.v3.listener.LogInListener (local backend in stubs/, see BmobStore).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;


public abstract class LogInListener<T> {
    public abstract void done(T user, BmobException e);
}
