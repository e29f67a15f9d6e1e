package ctrip.foundation.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import ctrip.foundation.FoundationContextHolder;

/**
 * Checks the RSA signatures of downloaded packages.
 */
public class RSAUtil {
    /** The app's package-signing public key (X.509, Base64), shipped in the assets. */
    private static final String GENERAL_PUBLIC_KEY_ASSET = "package_sign_public_key";

    public static PublicKey getGeneralPubKey() throws Exception {
        InputStream in = FoundationContextHolder.context.getAssets().open(GENERAL_PUBLIC_KEY_ASSET);
        try {
            byte[] buf = new byte[4096];
            int len = 0, n;
            while ((n = in.read(buf, len, buf.length - len)) > 0) len += n;
            String text = new String(buf, 0, len, "UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(text, Base64.DEFAULT)));
        } finally {
            in.close();
        }
    }

    /** True when sign (Base64) is the SHA256withRSA signature of the file's bytes under the key. */
    public static boolean RSAVerifyBySHA256(File file, PublicKey publicKey, String sign) throws Exception {
        if (file == null || !file.isFile() || publicKey == null || StringUtil.emptyOrNull(sign)) return false;
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) signature.update(buf, 0, n);
        } finally {
            in.close();
        }
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }

    /** Whether key (Base64 of an X.509 RSA public key) can be read as an RSA public key. */
    public static boolean isPublicKeyValid(String key) throws Exception {
        if (key == null || key.length() == 0) return false;
        KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        return true;
    }
}
