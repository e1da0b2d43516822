/*
 * Gives every screen shared setup driven by abstract hooks: subclasses say whether they are a
 * detail screen, whether they have a toolbar, and which parent classes Up may return to. onCreate
 * and onOptionsItemSelected both resolve the parent by name through getParentClass. Up therefore
 * appears and works only when a listed class loads and isParentReachable holds.
 */
package com.mivorio.dev660614.app747670;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail overrides style on a detail screen, sets
 * the content view and sets up the action bar: hidden when the toolbar is off, with Up when a
 * parent screen exists and is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * The detail style; no background image ships, so it is the unpinned style without one.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and setContentView, so views inflated afterwards see
            // the detail attributes; true lets the style override values the theme already has.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Subclasses set their layout here, and the action bar is looked up only after that.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar gives null, and both setup steps are then skipped.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else if (getParentClass() != null && isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = getParentClass();
        // Up is handled only under the same conditions that enabled it in onCreate; any other item
        // goes to the default handling.
        if (item.getItemId() == android.R.id.home && parent != null && isParentReachable()) {
            Intent intent = new Intent(this, parent);
            // CLEAR_TOP returns to a parent instance already in the task instead of stacking a new
            // one, and finish removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * The first class of getParentClassNamesArray() that is not this screen and exists, or null.
     */
    private Class<?> getParentClass() {
        // Order matters, because the first name that loads wins. A name equal to this class is
        // skipped, so a screen never becomes its own parent. An empty array gives null.
        for (String name : getParentClassNamesArray()) {
            if (!name.equals(getClass().getName())) {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // not in this build; try the next one
                }
            }
        }
        return null;
    }

    /**
     * Tells the app's theme kind, held in the theme_kind string resource.
     */
    public static class ThemeHelper {

        public boolean isTheme(Activity activity, String name) {
            // Compares exactly and case-sensitively against the resource string; a null name
            // throws NullPointerException.
            return name.equals(activity.getString(R.string.theme_kind));
        }
    }
}
