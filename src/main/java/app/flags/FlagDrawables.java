/*
 * Maps short location codes to flag images for the UI. loadDrawables must run first: it fills two
 * concurrent maps with the same keys, one holding loaded Drawable objects and one holding resource
 * ids. Until then getDrawable returns null for every code, while getFlagId still falls back to the
 * fu resource. All three methods synchronize on the class, so a lookup never sees a map that is
 * only half filled.
 */
package app.flags;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bramevik.supervpnfree.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlagDrawables {
    /**
     * Keyed by the same codes as flagIds; the "default" entry is what getDrawable returns for
     * codes not in the map. Every call for one code returns the same stored Drawable instance.
     */
    private static Map<String, Drawable> drawables = new ConcurrentHashMap<>();
    private static Map<String, Integer> flagIds = new ConcurrentHashMap<>();

    // Unknown codes fall back to the "default" flag
    public static synchronized Drawable getDrawable(String code) {
        // Example: "us" returns its own flag, while "xx" finds nothing and falls back to the
        // "default" entry, which is null if loadDrawables has not run. A null code throws, because
        // ConcurrentHashMap rejects null keys.
        Drawable d = drawables.get(code);
        if (d == null) {
            d = drawables.get("default");
        }
        return d;
    }

    public static synchronized void loadDrawables(Context ctx) {
        final Resources res = ctx.getResources();
        // Each put replaces any earlier entry, so calling this again reloads from the new
        // Context's resources instead of adding duplicates.
        drawables.put("auto", res.getDrawable(R.drawable.auto));
        drawables.put("us", res.getDrawable(R.drawable.us));
        drawables.put("ca", res.getDrawable(R.drawable.ca));
        drawables.put("jp", res.getDrawable(R.drawable.jp));
        drawables.put("hk", res.getDrawable(R.drawable.hk));
        drawables.put("cn", res.getDrawable(R.drawable.cn));
        drawables.put("de", res.getDrawable(R.drawable.de));
        drawables.put("fr", res.getDrawable(R.drawable.fr));
        drawables.put("uk", res.getDrawable(R.drawable.uk));
        drawables.put("au", res.getDrawable(R.drawable.au));
        drawables.put("nl", res.getDrawable(R.drawable.nl));
        drawables.put("ro", res.getDrawable(R.drawable.ro));
        // in is a Java keyword, so no resource field can carry that name; the code "in" points at
        // the india drawable instead.
        drawables.put("in", res.getDrawable(R.drawable.india));
        drawables.put("br", res.getDrawable(R.drawable.br));
        drawables.put("sgp", res.getDrawable(R.drawable.sgp));
        drawables.put("kr", res.getDrawable(R.drawable.kr));
        drawables.put("tw", res.getDrawable(R.drawable.tw));
        drawables.put("default", res.getDrawable(R.drawable.fu));

        // These keys must stay in step with the drawables map above, or getDrawable and getFlagId
        // resolve the same code differently.
        flagIds.put("auto", R.drawable.auto);
        flagIds.put("us", R.drawable.us);
        flagIds.put("ca", R.drawable.ca);
        flagIds.put("jp", R.drawable.jp);
        flagIds.put("hk", R.drawable.hk);
        flagIds.put("cn", R.drawable.cn);
        flagIds.put("de", R.drawable.de);
        flagIds.put("fr", R.drawable.fr);
        flagIds.put("uk", R.drawable.uk);
        flagIds.put("au", R.drawable.au);
        flagIds.put("nl", R.drawable.nl);
        flagIds.put("ro", R.drawable.ro);
        flagIds.put("in", R.drawable.india);
        flagIds.put("br", R.drawable.br);
        flagIds.put("sgp", R.drawable.sgp);
        flagIds.put("kr", R.drawable.kr);
        flagIds.put("tw", R.drawable.tw);
        flagIds.put("default", R.drawable.fu);
    }

    public static synchronized int getFlagId(String code) {
        Integer id = flagIds.get(code);
        // Unlike getDrawable, this fallback does not read the map, so it returns the fu id even
        // before loadDrawables has run.
        if (id == null) {
            id = R.drawable.fu;
        }
        return id;
    }

}
