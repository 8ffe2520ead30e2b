/*
 * Wraps the JCE "DES" cipher for byte arrays, deriving the secret key from the bytes of a string.
 * A round trip succeeds only when encrypt and decrypt receive the same key string, since both use
 * the provider's default transformation for "DES".
 */
package com.jm.jiedian.activities.wifi.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    //加密
    public static byte[] encrypt(byte[] src, String key) {
        try {
            // key.getBytes() uses the platform default charset. DESKeySpec takes the first 8 bytes
            // of the result and throws if there are fewer.
            SecureRandom sr = new SecureRandom();
            //从原始密钥数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            //创建一个密匙工厂，然后用它把DESKeySpec转换成
            //一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
//用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
//现在，获取数据并加密
//正式执行加密操作
            return cipher.doFinal(src);
        } catch (Throwable e) {
            // Any failure, including a key that is too short, is swallowed here and encrypt
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    //解密
    public static byte[] decrypt(byte[] src, String key) throws Exception {
        //DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        //从原始密匙数据创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());
// 创建一个密匙工厂，然后用它把DESKeySpec对象转换成
//一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Unlike encrypt, decrypt lets failures propagate; decryptPassword catches them.
        SecretKey securekey = keyFactory.generateSecret(dks);
        //Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
//用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
//现在，获取数据并解密
//正式执行解密操作
        return cipher.doFinal(src);
    }
}
