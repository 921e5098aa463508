// Stand-in for the mPaaS encrypted-file output stream. The stand-in has no device key store: bytes are written as they are.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ZSecurityFileOutputStream extends FileOutputStream {
    public ZSecurityFileOutputStream(File file, Context context) throws FileNotFoundException {
        super(file);
    }
}
