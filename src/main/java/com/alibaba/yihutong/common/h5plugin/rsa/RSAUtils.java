/*
 * Creates 2048-bit RSA key pairs and returns both keys as single-line Base64 strings wrapped in an
 * RsaParam. genKeyPair calls generateRSAKeyPair with KEYBIT, then passes the pair to getPublicKey
 * and getPrivateKey for the encoded key bytes. The static block derives the block sizes from
 * KEYBIT once, when the class loads.
 */
package com.alibaba.yihutong.common.h5plugin.rsa;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class RSAUtils {

    public static final String RSA = "RSA";// 非对称加密密钥算法
    private static int RESERVEBYTES = 11; // 加密的时候要预留的字节数 这里默认使用的最大加密内容=密钥的bit长度/8 - 11

    private static int KEYBIT = 2048; //  生成的密钥对的长度

    private static int encryptBlock;
    private static int decryptBlock;

    private static String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";//加解密算法/工作模式/填充方式


    static {
        // With KEYBIT 2048, decryptBlock is 2048 / 8 = 256 bytes and encryptBlock is 256 - 11 =
        // 245 bytes, the PKCS#1 padding reserve.
        decryptBlock = KEYBIT / 8;
        encryptBlock = decryptBlock - RESERVEBYTES;
    }


    /**
     * 创建密钥对，返回 Base64 编码的公钥和私钥
     *
     * @throws Exception
     */
    public static RsaParam genKeyPair() throws Exception {
        Map<String, String> map = new HashMap<>();
        // 创建密钥对
        KeyPair keyPair = generateRSAKeyPair(KEYBIT);
        //得到公钥
        String publicKey = Base64.encodeToString(getPublicKey(keyPair), Base64.DEFAULT).replace("\n", "");
        //得到私钥
        String privateKey = Base64.encodeToString(getPrivateKey(keyPair), Base64.DEFAULT).replace("\n", "");
        map.put("publicKey", publicKey);
        map.put("privateKey", privateKey);
        return new RsaParam(publicKey, privateKey);
    }

    /**
     * 通过制定的比特长度，生成密钥对，密钥对里面包含公钥和私钥
     *
     * @param keyLength 生成的密钥对的长度
     * @return 生成的密钥对，密钥对里面包含公钥和私钥
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateRSAKeyPair(int keyLength) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(RSA);
        // The key length must be one the provider accepts; here it is always KEYBIT.
        keyPairGenerator.initialize(keyLength);
        return keyPairGenerator.genKeyPair();
    }


    /**
     * 根据密钥对，获得密钥
     * 得到私钥的编码字节
     **/
    public static byte[] getPrivateKey(KeyPair keyPair) {
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // For an RSA private key, getEncoded gives the standard PKCS#8 encoding.
        return privateKey.getEncoded();
    }

    /**
     * 根据密钥对，获得密钥
     * 得到公钥的编码字节
     **/
    public static byte[] getPublicKey(KeyPair keyPair) {
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();
        // For an RSA public key, getEncoded gives the standard X.509 SubjectPublicKeyInfo
        // encoding.
        return rsaPublicKey.getEncoded();
    }

}
