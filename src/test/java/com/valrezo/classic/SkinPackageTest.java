/*
 * Checks under Robolectric that the skin installs with the expected manifest, that every generated
 * resource id is consistent and loadable, and that its theme and styles resolve through their
 * parents. The id check reflects over the nested type classes of this package's R and the
 * basetheme R. For each field, walk compares the id forward and backward against the resource
 * table, then load reads the actual value by type. The style case counts a style as working when
 * it yields at least one of the shared STYLE_ATTRS.
 */
package com.valrezo.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinPackageTest {

    // attributes that each style of the skin sets or inherits (textAppearance: the Spinner*Skin parents), ascending as obtainStyledAttributes needs
    private static final int[] STYLE_ATTRS = sorted(android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.textAppearance, android.R.attr.background, android.R.attr.button, android.R.attr.src,
            android.R.attr.listSelector, android.R.attr.divider, android.R.attr.progressDrawable,
            android.R.attr.thumb, android.R.attr.minHeight, android.R.attr.layout_gravity,
            android.R.attr.layout_centerVertical, android.R.attr.buttonStyle);

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void androidLoadsTheSkinWithItsManifest() throws Exception {
        PackageManager pm = context.getPackageManager();
        // Without GET_PERMISSIONS, requestedPermissions is never filled in, and the null check
        // below would pass whatever the manifest asks for.
        PackageInfo info = pm.getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_PERMISSIONS);
        assertEquals(BuildConfig.APPLICATION_ID, context.getPackageName());
        assertEquals(BuildConfig.VERSION_CODE, info.getLongVersionCode());
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);
        ApplicationInfo app = info.applicationInfo;
        assertEquals(context.getString(R.string.app_name), pm.getApplicationLabel(app).toString());
        assertEquals(R.drawable.ic_app_icon, app.icon);
        // with no target SDK, Android asks for an old app's storage and phone permissions on its behalf: a skin asks for none
        assertNull(info.requestedPermissions);
    }

    @Test
    public void everyCommittedIdNamesAResourceOfItsType() throws Exception {
        // The sum pins the total number of fields walked in both tables, so adding or removing any
        // resource fails here until the constant changes.
        int checked = walk(R.class) + walk(com.valrezo.basetheme.R.class);
        assertEquals(1848 + 823, checked);
    }

    @Test
    public void skinThemeAndTextStylesResolveThroughTheirParents() {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(R.style._Skin, true);
        TypedArray widgets = theme.obtainStyledAttributes(new int[] {android.R.attr.buttonStyle});
        assertEquals(R.style.ButtonSkin, widgets.getResourceId(0, 0));

        // Indexes follow the order of the array passed: 0 is textSize and 1 is textColor, each
        // read from the style or its parents.
        TypedArray gray = context.obtainStyledAttributes(R.style.BigTextViewGray,
                new int[] {android.R.attr.textSize, android.R.attr.textColor});
        // A delta of 0 demands exact equality, which holds because both values pass through the
        // same density conversion.
        assertEquals(res.getDimension(R.dimen.big_text_view_text_size), gray.getDimension(0, 0), 0f);
        assertEquals(res.getColor(R.color.gray, null), gray.getColor(1, 0));
        assertEquals(res.getColor(R.color.theme_classic_pink, null), res.getColor(R.color.skin_color, null));
    }

    /**
     * getClasses yields the public nested classes such as R.string, and getInt(null) reads each
     * static field. For R.string.app_name, the type name must be string, the entry name must be
     * app_name, and getIdentifier("app_name", "string", package) must return the same id.
     */
    private int walk(Class<?> table) throws Exception {
        int count = 0;
        for (Class<?> type : table.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = field.getName();
                assertEquals(name, type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(name, res.getResourceEntryName(id));
                // Ids from the basetheme R are also looked up under this package's name, so the
                // test requires them in this package's own resource table.
                assertEquals(name, id, res.getIdentifier(name, type.getSimpleName(), context.getPackageName()));
                load(type.getSimpleName(), name, id);
                count++;
            }
        }
        return count;
    }

    /**
     * Reading each value by its type makes a resource that exists but fails to parse or inflate
     * throw. Values only need to load, while strings must also be non-empty.
     */
    private void load(String type, String name, int id) {
        switch (type) {
            case "bool": res.getBoolean(id); break;
            case "color": res.getColor(id, null); break;
            case "dimen": res.getDimension(id); break;
            case "integer": res.getInteger(id); break;
            case "string": assertTrue(name, res.getString(id).length() > 0); break;
            case "drawable": assertNotNull(name, res.getDrawable(id, null)); break;
            case "layout": assertNotNull(name, LayoutInflater.from(context).inflate(id, null)); break;
            // A state-list animator has a selector root that loadAnimator does not accept, and the
            // name suffix is the only thing that chooses between the two loaders.
            case "anim": assertNotNull(name, name.endsWith("state_list_anim")
                    ? AnimatorInflater.loadStateListAnimator(context, id) : AnimatorInflater.loadAnimator(context, id)); break;
            case "transition": assertNotNull(name, TransitionInflater.from(context).inflateTransition(id)); break;
            case "style":
                Resources.Theme theme = res.newTheme();
                theme.applyStyle(id, true);
                // getIndexCount counts only attributes that were given a value, so 0 means the
                // style neither sets nor inherits any of STYLE_ATTRS.
                assertTrue(name, theme.obtainStyledAttributes(STYLE_ATTRS).getIndexCount() > 0);
                break;
            case "id": break;
            // Any resource type not listed fails the walk, so a new type needs its own case here.
            default: throw new AssertionError("unknown resource type " + type);
        }
    }

    private static int[] sorted(int... attrs) {
        // The sort happens in place on the varargs array, which is built fresh for each call.
        java.util.Arrays.sort(attrs);
        return attrs;
    }
}
