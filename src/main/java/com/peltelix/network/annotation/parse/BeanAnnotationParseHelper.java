/*
 * Wraps a parse target object in a Bean and uses reflection to register how each JSON key maps to
 * a field and what kind of value that field holds. createBean wraps the object, then walks the
 * class and each superclass. Each field that is not ignored is recorded as a field or an attribute
 * under its key, with a numeric type code from getBeanObjectType. Fields holding nested objects,
 * lists of objects, or generic maps get sub-Beans built from fresh instances. These are registered
 * in one shared key-to-creator map, which is attached to the top Bean when the walk ends. Keys
 * share one namespace, so equal keys at different depths overwrite each other's creators.
 */
package com.peltelix.network.annotation.parse;

import android.text.TextUtils;

import com.peltelix.network.annotation.parse.ParseAnnotation.ParseField;
import com.peltelix.network.annotation.parse.ParseAnnotation.ParseIgnoreField;
import com.peltelix.network.annotation.parse.ParseAnnotation.ParseRootKey;
import com.peltelix.network.parse.beans.IBeanCreator;
import com.peltelix.network.parse.beans.def.Bean;
import com.peltelix.network.parse.beans.def.BeanCreator;
import com.peltelix.network.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BeanAnnotationParseHelper {

    protected static final String TAG = "BeanAnnotationParse";

    public static <T> Bean createBean(T t)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return createBean(t, Bean.class);
    }

    public static <B extends Bean, T> B createBean(T t, Class<B> ab) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> clz = t.getClass();

        B b = createBeanByClass(t, ab);

        // One map collects creators for this object and every nested bean, because
        // configBeanCreator recurses through createSubBean with the same map.
        HashMap<String, IBeanCreator<?>> beanCreator = new HashMap<>();
        configBeanCreator(clz, b, beanCreator);
        b.setBeanCreator(beanCreator);

        return b;
    }

    private static <B extends Bean> void configBeanCreator(Class<?> clz, B b, HashMap<String, IBeanCreator<?>> beanCreator) {
        // Only a class-level ParseRootKey sets the root key; an empty key falls back to the simple
        // class name, so a class Order marked with a bare ParseRootKey roots at "Order".
        ParseRootKey p = clz.getAnnotation(ParseRootKey.class);
        if (null != p) {
            String pKey = p.key();
            b.setRootKey(TextUtils.isEmpty(pKey) ? clz.getSimpleName() : pKey);
        }

        // Superclass fields are registered too, in order from the class itself up to Object, with
        // superclass fields processed after the subclass's own.
        ArrayList<Class<?>> classes = getAllBeanClass(clz);
        for (Class<?> c : classes) {
            configBeanCreatorField(c, b, beanCreator);
        }
    }

    private static <B extends Bean> void configBeanCreatorField(Class<?> clz, B b,
            HashMap<String, IBeanCreator<?>> beanCreator) {
        Field[] fields = clz.getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return;
        }

        for (Field f : fields) {
            f.setAccessible(true);
            // Fields marked ParseIgnoreField are skipped entirely.
            if (null == f.getAnnotation(ParseIgnoreField.class)) {
                String key = f.getName();
                // Because the walk reaches Object, names starting with shadow$_ are skipped so
                // those runtime fields never become keys.
                if (!TextUtils.isEmpty(key) && !key.startsWith("shadow$_")) {
                    boolean isAttr = false;
                    ParseField pf = f.getAnnotation(ParseField.class);
                    if (null != pf) {
                        String tmp = pf.key();
                        // An empty ParseField key keeps the field name, and is_attr sends the
                        // field to setAttr instead of setField.
                        key = TextUtils.isEmpty(tmp) ? key : tmp;
                        isAttr = pf.is_attr();
                    }

                    if (isAttr) {
                        b.setAttr(key, f);
                    } else {
                        b.setField(key, f);
                    }

                    // types as returned by getBeanObjectType
                    int type = getBeanObjectType(f.getType());
                    // Scalar codes only record the key's type. Code 4 also builds a sub-Bean, 5
                    // builds one only when the list element class is itself a bean, and 7 records
                    // the nested generic types.
                    switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        b.setKeys(key, type);
                        break;
                    case 4:
                        createSubBean(f.getType(), key, beanCreator);
                        b.setKeys(key, type);
                        break;
                    case 5:
                        Type fc = f.getGenericType();
                        if (fc instanceof ParameterizedType) {
                            // The element type argument must be a plain class for this cast, so
                            // List<Item> gives Item.
                            Class<?> clzz = (Class<?>) ((ParameterizedType) fc).getActualTypeArguments()[0];
                            if (getBeanObjectType(clzz) == 4) {
                                createSubBean(clzz, key, beanCreator);
                            }
                        }

                        b.setKeys(key, 5);
                        break;
                    case 7:
                        Type fcc = f.getGenericType();
                        if (fcc instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) fcc;
                            // The counter numbers each nesting level of the map's generic type,
                            // starting at 0, and is shared through the recursion.
                            AtomicInteger integer = new AtomicInteger(0);
                            createSubBeanByType(pt, key, beanCreator, integer, b);
                        }

                        b.setKeys(key, 7);
                        break;
                    }
                }
            }
        }
    }

    /**
     * If the class cannot be instantiated, no creator is registered, although the caller still
     * records the key.
     */
    private static void createSubBean(Class<?> clz, String key, HashMap<String, IBeanCreator<?>> beanCreator) {
        Object object = newInstance(clz);
        if (null == object) {
            return;
        }

        Bean sb = new Bean(object);
        sb.setRootKey(key);
        beanCreator.put(key, new BeanCreator(sb));
        // Recursing with the same map also registers the nested bean's own sub-beans.
        configBeanCreator(clz, sb, beanCreator);
    }

    private static <B extends Bean> void createSubBeanByType(ParameterizedType pt, String key,
            HashMap<String, IBeanCreator<?>> beanCreator, AtomicInteger integer, B b) {
        Type[] types = pt.getActualTypeArguments();
        if (null == types || types.length <= 0) {
            return;
        }

        // Each call takes the next level index before recursing. For Map<String, List<Item>>,
        // level 0 is the map with child type 5, and level 1 is the list with child type 4,
        // registering Item under key_1.
        int index = integer.get();
        integer.set(index + 1);
        int len = types.length;
        // one type argument means a list, otherwise a map
        int parentType = len == 1 ? 5 : 7;
        b.setParentBeanType(key, index, parentType);

        // Only the last type argument is examined, which is a map's value type or a list's element
        // type; map key types are not recorded.
        Type t = types[len - 1];
        if (t instanceof Class) {
            Class<?> clz = (Class<?>) t;
            int type = getBeanObjectType(clz);
            b.setChildBeanType(key, index, type);
            b.setKeys(key + "_" + index, type);
            switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
                break;
            case 4:
                createSubBean(clz, key + "_" + index, beanCreator);
                break;
            default:
                break;
            }
        } else if (t instanceof ParameterizedType) {
            ParameterizedType pt1 = (ParameterizedType) t;
            int type = pt1.getActualTypeArguments().length == 1 ? 5 : 7;
            b.setChildBeanType(key, index, type);
            createSubBeanByType(pt1, key, beanCreator, integer, b);
        }
    }

    /**
     * Returns the class followed by each superclass up to and including Object. For an interface
     * or Object itself, the list holds just that one entry.
     */
    private static ArrayList<Class<?>> getAllBeanClass(Class<?> clz) {
        ArrayList<Class<?>> list = new ArrayList<Class<?>>();
        Class<?> temp;
        do {
            list.add(clz);
            temp = clz.getSuperclass();
            clz = temp;
        } while (temp != null);
        return list;
    }

    /**
     * 0 int, 1 string, 2 boolean, 3 long, 4 bean, 5 list, 6 double, 7 map
     */
    public static int getBeanObjectType(Class<?> clz) {
        // Matching is by simple name, so boxed Short, Byte, Boolean, Double, Float and Long share
        // their primitive codes through the case-insensitive checks, while char is primitive and
        // gets 1.
        String name = clz.getSimpleName();
        if ("int".equals(name) || "Integer".equals(name) || "short".equalsIgnoreCase(name)
                || "byte".equalsIgnoreCase(name)) {
            return 0;
        } else if ("boolean".equalsIgnoreCase(name)) {
            return 2;
        } else if ("double".equalsIgnoreCase(name) || "float".equalsIgnoreCase(name)) {
            return 6;
        } else if ("long".equalsIgnoreCase(name)) {
            return 3;
        } else if (clz.isAssignableFrom(String.class)) {
            return 1;
        } else if (clz.isPrimitive()) {
            return 1;
        } else if (clz.isArray()) {
            return 1;
        } else if (clz.isAssignableFrom(List.class) || clz.isAssignableFrom(ArrayList.class)
                || clz.isAssignableFrom(LinkedList.class)) {
            return 5;
        } else if (clz.isAssignableFrom(Map.class) || clz.isAssignableFrom(HashMap.class)
                || clz.isAssignableFrom(LinkedHashMap.class)) {
            return 7;
        } else {
            return 4;
        }
    }

    private static <B extends Bean, T> B createBeanByClass(T t, Class<B> ab)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The Bean class must expose a public constructor taking a single Object, which receives
        // the target.
        Constructor<B> cons = ab.getConstructor(Object.class);
        return cons.newInstance(t);
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            // Any failure, such as a missing no-argument constructor, is logged as a warning and
            // returns null.
            return clazz.newInstance();
        } catch (Exception e) {
            LogUtil.LogW(TAG, e.getMessage());
            return null;
        }
    }

}
