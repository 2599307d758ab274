/*
 * Looks up resource ids by name at run time in the host app's package, taken from
 * KyzhSdk.appContext, so SDK code can refer to layouts, views and colors without a compiled R
 * class. Plain resource types go through Resources.getIdentifier, which returns 0 when no resource
 * matches. Styleable entries cannot be found that way, so they are read by reflection from the
 * package's R.styleable class. KyzhSdk.appContext must be set before any of these methods is
 * called.
 */
package org.cocos2dx.lib;

import com.bq4.sdk2.init.KyzhSdk;

import java.lang.reflect.Field;

public class ResourceHelper {
    /**
     * 获得array的id
     */
    public static int getArrayId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "array" , KyzhSdk.appContext.getPackageName());
    }

    /**
     * 获得color的id
     */
    public static int getColorId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "color" , KyzhSdk.appContext.getPackageName());
    }

    /**
     * 获得drawable的id
     */
    public static int getDrawableId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "drawable" , KyzhSdk.appContext.getPackageName());
    }

    /**
     * 获得控件的id
     */
    public static int getViewId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "id" , KyzhSdk.appContext.getPackageName());
    }


    /**
     * 获得页面的id
     */
    public static int getLayoutId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "layout" , KyzhSdk.appContext.getPackageName());
    }


    /**
     * 获得字符串id
     * @param name string命名
     */
    public static int getStringId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "string" , KyzhSdk.appContext.getPackageName());
    }

    /**
     * 获得自定义样式id
     */
    public static int getStyleId(String name){
        return KyzhSdk.appContext.getResources().getIdentifier(name , "style" , KyzhSdk.appContext.getPackageName());
    }

    /**
     * 通过反射获取R.styleable中对应名称的int值，失败返回0
     */
    public static int getStyleableId(String name){
        String packageName = KyzhSdk.appContext.getPackageName();
        Class<?> rStyleable;
        try {
            // Loads the outer R class and scans its nested classes for one named styleable;
            // getStyleableArray below loads R$styleable directly instead.
            rStyleable = Class.forName(packageName + ".R");
            Class<?>[] classes = rStyleable.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getSimpleName().equals("styleable")) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        if (field.getName().equals(name)) {
                            // A null static value raises an exception, which the catch below turns
                            // into the 0 result.
                            if(field.get(null) == null) {
                                throw new NullPointerException("获取资源失败。");
                            }
                            return (Integer) field.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing R class or a field that is not an Integer, is printed
            // and falls through to return 0.
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * 获取id array
     */
    public static int[] getStyleableArray(String name) {
        String packageName = KyzhSdk.appContext.getPackageName();
        Class<?> rStyleable;
        try {
            rStyleable = Class.forName(packageName + ".R$styleable");
            Field[] fields = rStyleable.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    if (field.getName().equals(name)) {
                        // Styleable names map to int arrays of attribute ids; a field with the
                        // requested name but an int value fails the cast, ends in the catch and
                        // yields null.
                        return (int[]) field.get(null);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
