/*
 * Encrypts and decrypts wifi passwords with DES using a fixed table of numbered keys.
 * encryptPassword picks a random entry and encrypts with its key. It returns the entry's number
 * together with the Base64 ciphertext. decryptPassword takes that number back, looks up the same
 * key and reverses the steps.
 */
package com.jm.jiedian.activities.wifi.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.util.Random;

public class WifiPasswordEncryptor {
    /**
     * 加解密密钥
     * 1 客户端用DES加密算法加密用户输入的WiFi密码，密钥随机选取，并上报密钥编号（一共维护10个密钥）
     * 2 根据密钥编号选择密钥，解密密码
     * <p>
     * 密钥编号和密钥格式说明（密钥编号和密钥用冒号分隔）
     */
    private static final String[] keyTable = new String[]{
            "0:DES_KEY_PLACEHOLDER_0",
            "1:DES_KEY_PLACEHOLDER_1",
            "2:DES_KEY_PLACEHOLDER_2",
            "3:DES_KEY_PLACEHOLDER_3",
            "4:DES_KEY_PLACEHOLDER_4",
            "5:DES_KEY_PLACEHOLDER_5",
            "6:DES_KEY_PLACEHOLDER_6",
            "7:DES_KEY_PLACEHOLDER_7",
            "8:DES_KEY_PLACEHOLDER_8",
            "9:DES_KEY_PLACEHOLDER_9"
    };

    /**
     * Pairs a table number with its 8-character key.
     */
    public static class KeyEntry {
        public String keyIndex;
        public String key;
    }

    private static KeyEntry randomKey() {
        Random luck = new Random();
        // nextInt gives 0 to length - 1, so every entry can be chosen with equal chance.
        int randomIndex = luck.nextInt(keyTable.length);

        String keyEntry = keyTable[randomIndex];

        //8 byte size mask
        KeyEntry entry = new KeyEntry();
        // For an entry "3:..." the number is "3" and the key is the first 8 characters after the
        // colon. The key text must hold at least 8 characters or substring throws.
        entry.keyIndex = keyEntry.split(":")[0];
        entry.key = keyEntry.split(":")[1].substring(0, 8);
        return entry;
    }

    private static String keyAt(int index) {
        // An out-of-range number falls back to entry 0; for example, index 12 or -1 both use the
        // first key.
        if (index < 0 || index > keyTable.length - 1) {
            index = 0;
        }
        //8 byte size mask
        return keyTable[index].split(":")[1].substring(0, 8);
    }


    /**
     * @param srcPassword 被加密的密码
     * @param keyIndex    密钥编号
     * @return 解密后的WiFi密码
     */
    public static String decryptPassword(String srcPassword, String keyIndex) {
        if (TextUtils.isEmpty(srcPassword) || TextUtils.isEmpty(keyIndex)) {
            return "";
        }
        String result = "";
        try {
            byte[] enc = Base64.decode(srcPassword, Base64.DEFAULT);
            // Any exception from parsing keyIndex, Base64 decoding or decryption is caught,
            // leaving the result as "".
            byte[] decryedPwd = DesCipher.decrypt(enc, keyAt(Integer.parseInt(keyIndex)));
            result = new String(decryedPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 进行加密
     * @param srcPassword 待加密的wifi密码明文
     * @return key: 密钥编号， value: 密文
     */
    public static Pair<String, String> encryptPassword(String srcPassword) {
        // A null here makes addWifiInfo report an error instead of uploading.
        if (TextUtils.isEmpty(srcPassword)) {
            return null;
        }

        KeyEntry randomKey = randomKey();

        byte[] encryed = DesCipher.encrypt(srcPassword.getBytes(), randomKey.key);

        // Base64.DEFAULT matches the flag decryptPassword decodes with.
        String result = Base64.encodeToString(encryed, Base64.DEFAULT);

        return new Pair<>(randomKey.keyIndex, result);
    }
}
