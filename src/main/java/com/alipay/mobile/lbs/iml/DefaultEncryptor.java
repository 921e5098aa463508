/*
 * Implements IEncryptor by passing each string straight to EncryptUtil for encryption or
 * decryption, and adds no logic of its own.
 */
package com.alipay.mobile.lbs.iml;

import com.alipay.mobile.common.lbs.encrypt.EncryptUtil;
import com.alipay.mobile.lbs.api.IEncryptor;

public class DefaultEncryptor implements IEncryptor
{
    @Override
    public String decrypt(String str)
    {
        return EncryptUtil.decrypt(str);
    }

    @Override
    public String encrypt(String str)
    {
        return EncryptUtil.encrypt(str);
    }
}
