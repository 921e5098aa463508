// Stand-in for the mPaaS encrypted-file input stream. The stand-in has no device key store: the file is read as it is
// (its twin ZSecurityFileOutputStream writes plain bytes too). available() and skip() report failures unchecked.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ZSecurityFileInputStream extends FileInputStream {
    public ZSecurityFileInputStream(File file, Context context) throws FileNotFoundException {
        super(file);
    }

    @Override
    public int available() {
        try {
            return super.available();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long skip(long n) {
        try {
            return super.skip(n);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
