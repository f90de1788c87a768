// Stand-in for the Bmob SDK's listener cn.bmob.v3.listener.QueryListener (local backend in stubs/, see BmobStore).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;


public abstract class QueryListener<T> {
    public abstract void done(T result, BmobException e);
}
