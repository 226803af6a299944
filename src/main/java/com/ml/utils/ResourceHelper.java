/*
 * Resolves resource names written as "R.type.name" to ids or values, either through the platform's
 * Resources lookup or by reflection over the app's generated R class. Each method returns 0 or an
 * empty array when the name does not split into three parts or nothing is found.
 */
package com.ml.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {

    public static int getIdentifier(Context context, String resourceName) {
        if (resourceName != null) {
            // The split stops at three parts, so later dots stay in the name:
            // "R.style.Dialog_hw_tt" gives type style and name Dialog_hw_tt.
            String[] resArray = resourceName.split("\\.", 3);

            if (resArray.length == 3) {
                return context.getResources().getIdentifier(resArray[2], resArray[1], context.getPackageName());
            }
        }

        return 0;
    }

    public static int[] getResouceArray(Context context, String strResourceName) {
        String[] resources = strResourceName.split("\\.", 3);

        if (resources.length == 3) {

            // The reflected value is cast to int[], so the name must refer to an array field such
            // as a styleable.
            Object r = getResourceId(context, resources[2], resources[1]);
            if (r == null) {
                return new int[] {};
            }
            return (int[]) r;
        }
        return new int[] {};
    }

    public static int getResource(Context context, String strResourceName) {
        String[] resources = strResourceName.split("\\.", 3);
        if (resources.length == 3) {
            Object r = getResourceId(context, resources[2], resources[1]);
            if (r == null) {
                return 0;
            }
            return (Integer) r;
        }
        return 0;
    }

    private static Object getResourceId(Context context, String resource, String type) {
        // Searches the nested classes of the R class in the context's package for a field with the
        // exact name and reads its static value; any reflection failure is printed and yields
        // null.
        String strResourceClass = context.getPackageName() + ".R";
        try {
            Class<?> c = Class.forName(strResourceClass);
            for (Class<?> subClass : c.getClasses()) {
                // resource type
                if (subClass.getSimpleName().equals(type)) {
                    for (Field field : subClass.getFields()) {// resource name
                        if (field.getName().equals(resource)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
