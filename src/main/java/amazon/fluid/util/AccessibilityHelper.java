package amazon.fluid.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper functions relating to accessibility.
 */
public final class AccessibilityHelper
{
    private static final String LOG_TAG = AccessibilityHelper.class.getName();

    private AccessibilityHelper()
    {
    }

    /**
     * Is TalkBack (or anything else providing a touch exploration mode) enabled.
     * 
     * @param context The context.
     * 
     * @return true if TalkBack ia active, false otherwise.
     */
    public static boolean isTouchExplorationEnabled(Context context)
    {
        // The context must supply the accessibility service for this cast and the calls below to
        // work.
        AccessibilityManager accessibilityManager =
            (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Talkback is enabled if the the Accessibility state is enabled, and the touch exploration state
        // is enabled.
        return (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled());
    }

    /**
     * Sets the accessibility focus on this view.
     * 
     * @param view The view on which to set the focus.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void performAccessibilityFocus(View view)
    {
        // Hidden views and releases before Jelly Bean get no focus request. TargetApi only quiets
        // lint; this runtime check is the real guard.
        if (view.isShown() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Uses reflection to get around the private isAccessibilityFocused() call provided in the View class. This enables us to
     * check the Accessibility focused state on versions prior to Lollipop.
     * 
     * @param view The view for which to check the accessibility state.
     * 
     * @return true or false depending on if the view is accessibility focused.
     */
    public static boolean isViewAccessibilityFocused(View view)
    {
        // Stays false for a null view, a missing method, or a failed reflective call.
        boolean accessibilityFocused = false;

        if (view == null)
        {
            return accessibilityFocused;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            accessibilityFocused = view.isAccessibilityFocused();
        }
        else
        {
            // A null result here goes to the warning below, and the method returns false.
            Method getAccessibilityFocusMethod
                = ReflectionUtil.getMethod(View.class, "isAccessibilityFocused", false);
            if (getAccessibilityFocusMethod != null)
            {
                try
                {
                    // The method takes no arguments, so only the target view is passed.
                    Object ret = getAccessibilityFocusMethod.invoke(view);
                    // The boxed result is unboxed into the primitive flag.
                    accessibilityFocused = (Boolean)ret;
                }
                catch (InvocationTargetException ex)
                {
                    Log.e(LOG_TAG, "Could not call isAccessibilityFocused().", ex);
                }
                catch (IllegalAccessException ex)
                {
                    Log.e(LOG_TAG, "Could not call isAccessibilityFocused().", ex);
                }
            }
            else
            {
                Log.w(LOG_TAG, "isAccessibilityFocused() null method null.");
            }
        }

        return accessibilityFocused;
    }
}
