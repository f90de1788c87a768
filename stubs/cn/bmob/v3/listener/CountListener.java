// Stand-in for the Bmob SDK's listener cn.bmob.v3.listener.CountListener (local backend in stubs/, see BmobStore).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;


public abstract class CountListener {
    public abstract void done(Integer count, BmobException e);
}
