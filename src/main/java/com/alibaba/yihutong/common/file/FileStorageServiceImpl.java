/*
 * Reads, writes and deletes text files at given paths, passing them through FileTextUtils with a
 * flag that is true for SecurityOption.MPAAS and false for NONE. Each call casts its own Context
 * argument, not the one stored by init, to ContextWrapper. Callers must therefore pass an
 * Activity, Application or similar wrapper.
 */
package com.alibaba.yihutong.common.file;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.common.security.SecurityOption;
import com.alibaba.yihutong.common.utils.FileTextUtils;

import java.io.File;

/**
 * 文件服务的接口提供者
 */
@Route(path = "/common/file", name = "文件服务")
public class FileStorageServiceImpl implements FileStorageService {
    private Context appContext;

    @Override
    public void init(Context context) {
        appContext = context;
    }

    @Override
    public String readFile(Context ctx, String filePath, SecurityOption option) {
        String result = null;
        File file = new File(filePath);
        if (file.exists()) {
            // A missing file, or any other option, leaves the result null.
            if (option == SecurityOption.NONE) {
                result = FileTextUtils.readFileToString((ContextWrapper) ctx, file, false);
            } else if (option == SecurityOption.MPAAS) {
                result = FileTextUtils.readFileToString((ContextWrapper) ctx, file, true);
            }
        }
        return result;
    }

    @Override
    public boolean writeFile(Context ctx, String str, String filePath, SecurityOption option) {
        boolean result = false;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // The file is created before the option is checked, so an unmatched option still
                // leaves an empty file behind and returns false.
                file.createNewFile();
            }
            if (option == SecurityOption.NONE) {
                result = FileTextUtils.writeStringToFile((ContextWrapper) ctx, str, file, false);
            } else if (option == SecurityOption.MPAAS) {
                result = FileTextUtils.writeStringToFile((ContextWrapper) ctx, str, file, true);
            }
        } catch (Exception e) {
            String err = "saveData2File error:" + e.getMessage();
        }
        return result;
    }

    @Override
    public boolean deleteFile(Context ctx, String filePath) {
        boolean result = false;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
                // Reported as true whenever the file existed, whatever delete() returned; a
                // missing file gives false.
                result = true;
            }
        } catch (Exception e) {
            String err = "delete file error:" + e.getMessage();
        }
        return result;
    }
}
