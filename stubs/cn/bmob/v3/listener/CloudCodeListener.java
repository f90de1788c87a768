// Stand-in for the Bmob SDK's listener cn.bmob.v3.listener.CloudCodeListener (local backend in stubs/, see BmobStore).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;


public abstract class CloudCodeListener {
    public abstract void done(Object result, BmobException e);
}
