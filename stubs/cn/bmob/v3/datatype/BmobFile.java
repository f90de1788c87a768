// Stand-in for the Bmob SDK's cn.bmob.v3.datatype.BmobFile: uploadblock copies the local file into the local
// backend's file store (stubs/, see cn.bmob.v3.BmobStore) and gives it a "file://" URL; delete removes it by URL.
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class BmobFile implements java.io.Serializable {

    private String filename;
    private String url;
    private transient File localFile;

    public BmobFile() {
    }

    public BmobFile(File file) {
        this.localFile = file;
        this.filename = file.getName();
    }

    public void uploadblock(final UploadFileListener listener) {
        BmobException error = null;
        if (localFile == null || !localFile.isFile()) {
            error = new BmobException(BmobException.OTHER, "文件不存在：" + localFile);
        } else {
            try {
                // The copy runs on the calling thread before uploadblock returns, unlike the Bmob
                // SDK, which uploads in the background; only the listener call is posted to the
                // main thread.
                url = BmobStore.get().storeFile(localFile);
            } catch (Exception e) {
                error = new BmobException(BmobException.OTHER, "文件上传失败：" + e.getMessage());
            }
        }
        post(listener, error);
    }

    public void delete(final UpdateListener listener) {
        boolean deleted = BmobStore.get().deleteFile(url);
        post(listener, deleted ? null : new BmobException(BmobException.OBJECT_NOT_FOUND, "文件不存在：" + url));
    }

    private static void post(final Object listener, final BmobException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof UploadFileListener) {
                    ((UploadFileListener) listener).done(error);
                } else {
                    ((UpdateListener) listener).done(error);
                }
            }
        });
    }

    public String getFileUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }
}
