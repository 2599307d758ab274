package org.cocos2dx.lib;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//检查不需要的View
public class ViewCleaner {

    public static final String LOG_TAG = "cocos2dx";

    /**
     * Walks every root view this process has added to the window manager, skips the ones listed
     * below as kept, and hides, and when configured detaches, the views whose class name matches a
     * configured remove rule. It does nothing unless config data is loaded and remove_view is set.
     * Any failure, including the reflective lookup, is logged and swallowed, and the activity pass
     * in the finally block always runs afterwards.
     */
    public static void removeUnwantedViews() {
        try {
            if (AppConstants.configData != null && AppConstants.configData.isRemove_view()) {
                Logger.getInstance(LOG_TAG).info("rm bd_cp");
                //通过反射获取所有窗口的根View
                Class<?> wmgCls = Class.forName("android.view.WindowManagerGlobal");
                Field viewsField = wmgCls.getDeclaredField("mViews");
                viewsField.setAccessible(true);
                Method method = wmgCls.getDeclaredMethod("getInstance");
                Object wmg = method.invoke(null);
                // This is the platform's own list, not a copy, so it must not be modified while
                // the loop below iterates it.
                ArrayList<View> DecorViews = (ArrayList<View>) viewsField.get(wmg);
                Logger.getInstance(LOG_TAG).debug("WindowManagerGlobal DecorViews: " + DecorViews);
                if (DecorViews != null && !DecorViews.isEmpty()) {
                    for (View decor : DecorViews) {
                        Logger.getInstance(LOG_TAG).info("- DECOR ID: " + decor.getId() + "   " + decor);
                        // The floating view is always kept and is checked first, before any
                        // class-name or child checks.
                        if (decor instanceof FloatView) {
                            Logger.getInstance(LOG_TAG).debug("com.bq4.sdk2.floatview.FloatView   skip");
                            continue;
                        }
                        // A popup root is kept only when its pop_content container holds exactly
                        // one child and that child is the very WebView instance held by
                        // WebViewHelper. Popups with any other content fall through to the checks
                        // below.
                        if (decor.toString().startsWith("android.widget.PopupWindow$PopupDecorView")) {
                            View popContent = decor.findViewById(ResourceHelper.getViewId("pop_content"));
                            if (popContent != null) {
                                if (popContent instanceof ViewGroup) {
                                    ViewGroup popGroup = (ViewGroup)popContent;
                                    if (popGroup.getChildCount() == 1) {
                                        View onlyChild = popGroup.getChildAt(0);
                                        if (onlyChild instanceof WebView) {
                                            WebView myweb = WebViewHelper.getWebView();
                                            if (onlyChild == myweb) {
                                                Logger.getInstance(LOG_TAG).debug("PopupDecorView is mine   skip");
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // These activity checks match substrings of the root view's toString().
                        // Because "Bq4BrowserActivity" also contains "BrowserActivity", it is
                        // already caught by the earlier check.
                        if (decor.toString().contains("KyzhWealActivity")) {
                            Logger.getInstance(LOG_TAG).debug("KyzhWealActivity is mine   skip");
                            continue;
                        }
                        if (decor.toString().contains("KyzhLoginActivity")) {
                            Logger.getInstance(LOG_TAG).debug("KyzhLoginActivity is mine   skip");
                            continue;
                        }
                        if (decor.toString().contains("BrowserActivity")) {
                            Logger.getInstance(LOG_TAG).debug("BrowserActivity is mine   skip");
                            continue;
                        }
                        if (decor.toString().contains("Bq4BrowserActivity")) {
                            Logger.getInstance(LOG_TAG).debug("Bq4BrowserActivity is mine   skip");
                            continue;
                        }
                        if (decor.toString().contains("KyzhPayActivity")) {
                            Logger.getInstance(LOG_TAG).debug("KyzhPayActivity is mine   skip");
                            continue;
                        }

                        // The list is the root itself followed by its descendants in depth-first
                        // pre-order, so index 0 is always the root.
                        List<View> allChildViews = new ArrayList<>();
                        allChildViews.addAll(collectChildViews(decor));
                        for (View child : allChildViews) {
                            String childClassName = child.getClass().getCanonicalName();
                            int childId = child.getId();
                            Logger.getInstance(LOG_TAG).info(" | View ID: " + childId + "   " + childClassName);
                        }

                        // Index 0 is the root view, so this block only applies to popup roots.
                        // Such a popup is kept when the flattened tree is exactly [PopupDecorView,
                        // PopupBackgroundView, FrameLayout, WebView]. A tree of any other size or
                        // order is marked for removal.
                        if (AppConstants.configData.isForbidden_decompile()) {
                            String rootClassName = allChildViews.get(0).getClass().getCanonicalName();
                            if ("android.widget.PopupWindow.PopupDecorView".equals(rootClassName)) {
                                boolean removePop = false;
                                if (allChildViews.size() == 4) {
                                    if (!allChildViews.get(0).getClass().getCanonicalName().equals("android.widget.PopupWindow.PopupDecorView")) {
                                        Logger.getInstance(LOG_TAG).error("pop[0] not android.widget.PopupWindow.PopupDecorView   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[0] is mine");
                                    }
                                    if (!"android.widget.PopupWindow.PopupBackgroundView".equals(allChildViews.get(1).getClass().getCanonicalName())) {
                                        Logger.getInstance(LOG_TAG).error("pop[1] not android.widget.PopupWindow.PopupBackgroundView   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[1] is mine");
                                    }
                                    if (!"android.widget.FrameLayout".equals(allChildViews.get(2).getClass().getCanonicalName())) {
                                        Logger.getInstance(LOG_TAG).error("pop[2] not android.widget.FrameLayout   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[2] is mine");
                                    }
                                    if (!"android.webkit.WebView".equals(allChildViews.get(3).getClass().getCanonicalName())) {
                                        Logger.getInstance(LOG_TAG).error("pop[3] not android.webkit.WebView   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[4] is mine");
                                    }
                                }else {
                                    Logger.getInstance(LOG_TAG).error("pop size != 4   rm");
                                    removePop = true;
                                }
                                //存在我自己的WebView 则不删除该pop
                                for (View child : allChildViews) {
                                    if (child instanceof WebView) {
                                        WebView mywebview = WebViewHelper.getWebView();
                                        if (child == mywebview) {
                                            Logger.getInstance(LOG_TAG).info("WebView in pop is mine");
                                            removePop = false;
                                            break;
                                        }
                                    }
                                }
                                if (!removePop) {
                                    Logger.getInstance(LOG_TAG).info("this pop is mine");
                                    continue;
                                }
                            }
                        }

                        // An exclude rule keeps the root only when its views array matches the
                        // canonical class names of the whole flattened tree, position by position
                        // and with the same length. For example, a 3-entry rule never matches a
                        // tree of 4 views. The first rule that matches ends the search.
                        if (AppConstants.configData.getExclude_views() != null && AppConstants.configData.getExclude_views().length > 0) {
                            boolean excluded = false;
                            for (Config.Data.RemoveViewExclude ex : AppConstants.configData.getExclude_views()) {
                                if (ex.views.length == allChildViews.size()) {
                                    boolean allMatch = true;
                                    for (int i = 0; i < allChildViews.size(); i++) {
                                        String c = allChildViews.get(i).getClass().getCanonicalName();
                                        if (c == null || !c.equals(ex.views[i])) {
                                            //不同 不排除
                                            Logger.getInstance(LOG_TAG).debug(ex.name + " index " + i + " is different: " + allChildViews.get(i).getClass().getCanonicalName() + "  " + ex.views[i]);
                                            allMatch = false;
                                            break;
                                        }
                                    }
                                    if (allMatch) {
                                        Logger.getInstance(LOG_TAG).debug(ex.name + " be excluded");
                                        excluded = true;
                                        break;
                                    }
                                }else {
                                    Logger.getInstance(LOG_TAG).debug(ex.name + " child view size is different: " + allChildViews.size() + "  " + ex.views.length);
                                }
                            }
                            if (excluded) {
                                Logger.getInstance(LOG_TAG).debug(decor + " be excluded   skip");
                                continue;
                            }
                        }

                        // Every view in the tree is checked against every rule, so a view that
                        // matches two rules is handled twice.
                        for (View pView : allChildViews) {
                            String className = pView.getClass().getCanonicalName();
                            int id = pView.getId();
                            if (AppConstants.configData.getRemove_view_name() != null && AppConstants.configData.getRemove_view_name().length > 0) {
                                for (Config.Data.RemoveViewName rv : AppConstants.configData.getRemove_view_name()) {
                                    String name = rv.name;
                                    // A rule with an empty id matches on class name alone.
                                    // Otherwise the view's int id, turned into a decimal string,
                                    // must equal the rule's id exactly.
                                    if (className != null && className.equals(name)) {
                                        //名称相同
                                        if (!TextUtils.isEmpty(rv.id)) {
                                            //id配置不为空
                                            if (!String.valueOf(id).equals(rv.id)) {
                                                //ID不同 不删除
                                                Logger.getInstance(LOG_TAG).debug("View ID is different " + id + "  " + rv.id);
                                                // This continue skips only this rule, not the view.
                                                continue;
                                            }else {
                                                //意味着名称和ID都相同 执行删除
                                                Logger.getInstance(LOG_TAG).debug("View ID " + id + " same as " + rv.id);
                                            }
                                        }
                                        // The view is hidden first, so it stays invisible even if
                                        // every detach attempt below fails.
                                        pView.setAlpha(0);
                                        pView.setVisibility(View.GONE);
                                        Logger.getInstance(LOG_TAG).debug(name + " be removed!");
                                        // Three independent detach attempts follow, each with its
                                        // own catch, so one failure does not stop the next. The
                                        // first attempt goes through the top activity's window
                                        // manager. The second removes the view from its parent,
                                        // and the third from the top activity's decor view. The
                                        // last two run only while the view is still attached.
                                        if (AppConstants.configData.isRemove_view_detach()) {
                                            try {
                                                Activity targetActivity = KyzhSdk.getTopActivity();
                                                if (targetActivity == null || targetActivity.isFinishing() || targetActivity.isDestroyed()) {
                                                }else {
                                                    targetActivity.getWindow().getWindowManager().removeView(pView);
                                                    Logger.getInstance(LOG_TAG).debug("第1次删除 " + name);
                                                }
                                            }catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (pView.isAttachedToWindow()) {
                                                    if (pView.getParent() != null) {
                                                        if (pView.getParent() instanceof ViewGroup) {
                                                            Logger.getInstance(LOG_TAG).debug("父类型：" + pView.getParent());
                                                            ((ViewGroup)pView.getParent()).removeView(pView);
                                                            Logger.getInstance(LOG_TAG).debug("第2次删除 " + name);
                                                        }
                                                    }
                                                }
                                            }catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (pView.isAttachedToWindow()) {
                                                    Activity targetActivity = KyzhSdk.getTopActivity();
                                                    if (targetActivity == null || targetActivity.isFinishing() || targetActivity.isDestroyed()) {
                                                    }else {
                                                        if (targetActivity.getWindow().getDecorView() instanceof ViewGroup) {
                                                            ((ViewGroup)targetActivity.getWindow().getDecorView()).removeView(pView);
                                                            Logger.getInstance(LOG_TAG).debug("第3次删除 " + name);
                                                        }
                                                    }
                                                }
                                            }catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }else {
                Logger.getInstance(LOG_TAG).info("cancel rm bd_cp");
            }
        }catch (Throwable e) {
            Logger.getInstance(LOG_TAG).error("reflect rm failed!", e);
        }finally {
            removeUnwantedActivityViews();
        }
    }

    /**
     * This second pass runs over the views inside each live activity window from
     * KyzhSdk.getActivities(), not over the window roots. It runs only when remove_view2 is set.
     * Finishing or destroyed activities are skipped, and any failure is logged and swallowed.
     */
    public static void removeUnwantedActivityViews() {
        if (AppConstants.configData != null && AppConstants.configData.isRemove_view2()) {
            Logger.getInstance(LOG_TAG).info("rm bd_cp 2");
            try {
                List<Activity> activities = KyzhSdk.getActivities();
                Iterator<Activity> iterator = activities.iterator();
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        List<View> allChildViews = new ArrayList<>();
                        allChildViews.addAll(collectChildViews(activity.getWindow().getDecorView()));
                        for (View pView : allChildViews) {
                            String className = pView.getClass().getCanonicalName();
                            int id = pView.getId();
                            Logger.getInstance(LOG_TAG).debug("View ID: " + id + "   " + className);
                            // Inside an activity tree this nested popup check works on the popup
                            // view's own subtree. The 4-view shape and the WebViewHelper instance
                            // rule are the same ones used in the first pass.
                            if ("android.widget.PopupWindow.PopupDecorView".equals(className)) {
                                boolean removePop = false;
                                List<View> popViews = collectChildViews(pView);
                                if (popViews.size() == 4) {
                                    if (!popViews.get(0).getClass().getCanonicalName().equals("android.widget.PopupWindow.PopupDecorView")) {
                                        Logger.getInstance(LOG_TAG).error("pop[0] not android.widget.PopupWindow.PopupDecorView   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[0] is mine");
                                    }
                                    if (!"android.widget.PopupWindow.PopupBackgroundView".equals(popViews.get(1).getClass().getCanonicalName())) {
                                        Logger.getInstance(LOG_TAG).error("pop[1] not android.widget.PopupWindow.PopupBackgroundView   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[1] is mine");
                                    }
                                    if (!"android.widget.FrameLayout".equals(popViews.get(2).getClass().getCanonicalName())) {
                                        Logger.getInstance(LOG_TAG).error("pop[2] not android.widget.FrameLayout   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[2] is mine");
                                    }
                                    if (!"android.webkit.WebView".equals(popViews.get(3).getClass().getCanonicalName())) {
                                        Logger.getInstance(LOG_TAG).error("pop[3] not android.webkit.WebView   rm");
                                        removePop = true;
                                    }else {
                                        Logger.getInstance(LOG_TAG).info("pop[4] is mine");
                                    }
                                }else {
                                    Logger.getInstance(LOG_TAG).error("pop size != 4   rm");
                                    removePop = true;
                                }
                                for (View child : popViews) {
                                    if (child instanceof WebView) {
                                        WebView mywebview = WebViewHelper.getWebView();
                                        if (child == mywebview) {
                                            Logger.getInstance(LOG_TAG).info("WebView in pop is mine");
                                            removePop = false;
                                            break;
                                        }
                                    }
                                }
                                if (!removePop) {
                                    Logger.getInstance(LOG_TAG).info("this pop is mine");
                                    // A kept popup is skipped, but its descendants are still
                                    // listed in allChildViews and are checked by name on their
                                    // own.
                                    continue;
                                }
                            }
                            //否则按名称删除
                            if (AppConstants.configData.getRemove_view_name() != null && AppConstants.configData.getRemove_view_name().length > 0) {
                                for (Config.Data.RemoveViewName rv : AppConstants.configData.getRemove_view_name()) {
                                    String name = rv.name;
                                    if (className != null && className.equals(name)) {
                                        //名称相同
                                        if (!TextUtils.isEmpty(rv.id)) {
                                            //id配置不为空
                                            if (!String.valueOf(id).equals(rv.id)) {
                                                //ID不同 不删除
                                                continue;
                                            }else {
                                                //意味着名称和ID都相同 执行删除
                                                Logger.getInstance(LOG_TAG).info("View ID " + id + " same as " + rv.id);
                                            }
                                        }
                                        pView.setAlpha(0);
                                        pView.setVisibility(View.GONE);
                                        Logger.getInstance(LOG_TAG).error("已隐藏了 " + name);
                                        // These are the same three detach attempts as in the first
                                        // pass, but they use this activity instead of the top
                                        // activity.
                                        if (AppConstants.configData.isRemove_view_detach()) {
                                            try {
                                                if (activity.isFinishing() || activity.isDestroyed()) {
                                                }else {
                                                    activity.getWindow().getWindowManager().removeView(pView);
                                                    Logger.getInstance(LOG_TAG).error("第4次删除 " + name);
                                                }
                                            }catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (pView.isAttachedToWindow()) {
                                                    if (pView.getParent() != null) {
                                                        if (pView.getParent() instanceof ViewGroup) {
                                                            Logger.getInstance(LOG_TAG).debug("父类型：" + pView.getParent());
                                                            ((ViewGroup)pView.getParent()).removeView(pView);
                                                            Logger.getInstance(LOG_TAG).error("第5次删除 " + name);
                                                        }
                                                    }
                                                }
                                            }catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (pView.isAttachedToWindow()) {
                                                    if (activity.isFinishing() || activity.isDestroyed()) {
                                                    }else {
                                                        if (activity.getWindow().getDecorView() instanceof ViewGroup) {
                                                            ((ViewGroup)activity.getWindow().getDecorView()).removeView(pView);
                                                            Logger.getInstance(LOG_TAG).error("第6次删除 " + name);
                                                        }
                                                    }
                                                }
                                            }catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Throwable e) {
                Logger.getInstance(LOG_TAG).error("普通删除失败", e);
            }
        }else {
            Logger.getInstance(LOG_TAG).info("cancel rm bd_cp 2");
        }
    }

    /**
     * Returns the parent followed by all descendants in depth-first pre-order. For example, root R
     * with children A (child A1) and B gives [R, A, A1, B]. The result always holds at least the
     * parent, and a view that is not a ViewGroup yields only itself.
     */
    public static List<View> collectChildViews(View parent) {
        List<View> collected = new ArrayList<>();
        collected.add(parent);
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)parent;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                collected.addAll(collectChildViews(child));
            }
        }
        return collected;
    }

}
