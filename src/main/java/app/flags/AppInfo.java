package app.flags;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bramevik.supervpnfree.R;

import java.util.Locale;

public class AppInfo {
    public static String getChannel(Context ctx) {
        return ctx.getString(R.string.channel);
    }

    public static String getAlias(Context ctx) {
        return ctx.getString(R.string.alias);
    }

    public static String getPackage(Context ctx) {
        return ctx.getPackageName();
    }

    // Digest of the signing certificate, empty when the package has none
    public static String getSignature(Context ctx) {
        try {
            Signature[] signatures = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? "" : DeviceInfo.sha256(signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLocalGeo(Context ctx) {
        return Locale.getDefault().getCountry();
    }
}
