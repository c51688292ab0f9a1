/*
 * Writes debug text into files in a log folder under the app's files directory, and does nothing
 * in release builds; oneBuyFile only adds a prefix to the name and passes the call to newFile.
 */
package cn.torvozo.msshop.logic.log;

import java.io.File;

import cn.torvozo.msshop.BuildConfig;
import cn.torvozo.msshop.logic.business.FileSaveRunnable;
import cn.torvozo.msshop.ui.app.MsShopApplication;

/**
 * 调试记录写入文件（应用目录下 log/），只在 DEBUG 包写
 */
public class LogFile {

    /**
     * 一元购页面的记录，写入 log/onebuy_名称.txt
     */
    public static void oneBuyFile(String name, String content) {
        newFile("onebuy_" + name, content);
    }

    /**
     * 写入 log/名称.txt（覆盖原内容）
     */
    public static void newFile(String name, String content) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        File dir = new File(MsShopApplication.getInstance().getFilesDir(), "log");
        // The result of mkdirs is not checked; when the folder already exists it returns false and
        // the write still goes ahead.
        dir.mkdirs();
        // run is called directly, so the write happens on the caller's thread.
        new FileSaveRunnable(new File(dir, name + ".txt").getPath(), content).run();
    }
}
