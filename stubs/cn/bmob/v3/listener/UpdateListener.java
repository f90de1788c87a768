// Stand-in for the Bmob SDK's listener cn.bmob.v3.listener.UpdateListener (local backend in stubs/, see BmobStore).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;


public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
