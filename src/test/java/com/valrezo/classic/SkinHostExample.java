/*
 * Reads a skin's resources knowing only its package name, with every id found at run time through
 * getIdentifier instead of compiled constants. It opens a package context and the PackageManager
 * entry, then prints label, version, values, a drawable, a layout, a theme attribute, and how a
 * missing name is handled.
 */
package com.valrezo.classic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the music player that loads skins, which can't be had here: given only the skin's
 * package name, it opens the installed package and reads its resources by type and name, as a
 * player does without the skin's R. Run it with {@code mvn -q test -Dtest=SkinHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinHostExample {

    @Test
    public void loadSkin() throws Exception {
        String skinPackage = BuildConfig.APPLICATION_ID;
        Context player = RuntimeEnvironment.getApplication();
        // Flags 0 asks for no code from the package, only its resources, which is all the lookups
        // below use.
        Context skin = player.createPackageContext(skinPackage, 0);
        PackageManager pm = player.getPackageManager();
        PackageInfo info = pm.getPackageInfo(skinPackage, 0);
        Resources res = skin.getResources();

        System.out.println("skin: " + pm.getApplicationLabel(info.applicationInfo)
                + " " + info.versionName + " (" + info.getLongVersionCode() + ")");
        // getIdentifier returns 0 for an unknown name, and reading id 0 throws
        // Resources.NotFoundException, so each of these lines requires the skin to define that
        // name.
        System.out.println("skin_type_code: " + res.getInteger(res.getIdentifier("skin_type_code", "integer", skinPackage)));
        System.out.println("skin_version_code: " + res.getInteger(res.getIdentifier("skin_version_code", "integer", skinPackage)));
        // %08X keeps all four ARGB bytes with leading zeros, so 0xFF00FF00 prints as #FF00FF00.
        System.out.println("skin_color: " + String.format("#%08X",
                res.getColor(res.getIdentifier("skin_color", "color", skinPackage), null)));
        // getDimension converts the value to pixels for the current display density, hence the px
        // suffix.
        System.out.println("big_text_view_text_size: " + res.getDimension(
                res.getIdentifier("big_text_view_text_size", "dimen", skinPackage)) + "px");
        System.out.println("ic_app_icon: " + res.getDrawable(
                res.getIdentifier("ic_app_icon", "drawable", skinPackage), null).getClass().getSimpleName());
        // Inflating through the skin's context makes references inside the layout resolve in the
        // skin package.
        System.out.println("widget_41: " + LayoutInflater.from(skin).inflate(
                res.getIdentifier("widget_41", "layout", skinPackage), null).getClass().getSimpleName());

        Resources.Theme theme = res.newTheme();
        theme.applyStyle(res.getIdentifier("Skin", "style", skinPackage), true);
        TypedArray widgets = theme.obtainStyledAttributes(new int[] {android.R.attr.seekBarStyle});
        // getResourceId falls back to 0 if the style leaves seekBarStyle unset, and
        // getResourceEntryName(0) would throw; the array must not be read after recycle.
        System.out.println("Skin: seekBarStyle = " + res.getResourceEntryName(widgets.getResourceId(0, 0)));
        widgets.recycle();

        // A zero id is checked before any read, which is how a name absent from an older skin is
        // skipped without an exception.
        int missing = res.getIdentifier("skin_name_from_a_newer_skin", "string", skinPackage);
        System.out.println("skin_name_from_a_newer_skin: " + (missing == 0 ? "absent, player keeps its default" : res.getString(missing)));
    }
}
