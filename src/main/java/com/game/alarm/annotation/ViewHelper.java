/*
 * Fills fields marked with ViewInject by looking up their view ids, using the object itself as the
 * lookup root when it is an Activity, Dialog or ViewGroup, or else an optional parent view. Found
 * views are written into the fields by reflection, and fields flagged clickable also get the
 * object as their click listener. A failure while injecting one field is caught, and the loop
 * moves on to the next field.
 */
package com.game.alarm.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ViewHelper {

    /**
     * No parent view is passed, so an object that is not an Activity, Dialog or ViewGroup gets
     * none of its fields filled.
     */
    public static void inject(Object object) {
        injectFields(object, null);
    }

    private static void injectFields(Object object, View parentView) {

        Class object_class = object.getClass();
        // Only fields declared by the object's own class are scanned; inherited fields are not.
        Field[] fields = object_class.getDeclaredFields();

        if (fields != null && fields.length > 0) {

            for (Field field : fields) {

                View view = null;

                if (field.isAnnotationPresent(ViewInject.class)) {

                    ViewInject annotation = field.getAnnotation(ViewInject.class);

                    // Fields whose viewId is 0 are left untouched.
                    if (annotation == null || annotation.viewId() == 0) {
                        continue;
                    }

                    try {

                        if (object instanceof Activity) {
                            view = ((Activity) object).findViewById(annotation.viewId());
                        } else if (object instanceof Dialog) {
                            view = ((Dialog) object).findViewById(annotation.viewId());
                        } else if (object instanceof ViewGroup) {
                            view = ((ViewGroup) object).findViewById(annotation.viewId());
                        } else if (parentView != null) {
                            view = parentView.findViewById(annotation.viewId());
                        }

                        if (view != null) {

                            // Needed so that private fields can be assigned.
                            field.setAccessible(true);
                            field.set(object, view);

                            // The object is cast to View.OnClickListener here; if it does not
                            // implement it, the cast throws and the catch below absorbs it,
                            // leaving the field set but the view without a listener.
                            if (annotation.clickable()) {
                                view.findViewById(annotation.viewId())
                                        .setOnClickListener((View.OnClickListener) object);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

}
