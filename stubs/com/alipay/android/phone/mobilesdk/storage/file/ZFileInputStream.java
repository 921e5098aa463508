// Stand-in for the mPaaS storage file input stream: a plain FileInputStream.
package com.alipay.android.phone.mobilesdk.storage.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ZFileInputStream extends FileInputStream {
    public ZFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
