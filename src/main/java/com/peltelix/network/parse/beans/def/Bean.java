/*
 * Wraps a target object and writes parsed values into its fields by reflection. Callers first
 * register key-to-Field maps (setAllField/setField for values, setAllAttr/setAttr for attributes)
 * and key type codes. setValue and setValueAttr then look up the key and pass the Field to
 * setValueToObj, which converts the value by the field's type code from BeanAnnotationParseHelper.
 * Nested Bean values are unwrapped to their wrapped object, and list fields are appended to rather
 * than replaced. clone gives a new wrapper with the same registrations, which BeanCreator uses to
 * hand out a new wrapper on each create.
 */
package com.peltelix.network.parse.beans.def;

import com.peltelix.network.annotation.parse.BeanAnnotationParseHelper;
import com.peltelix.network.parse.beans.IBeanAbs;
import com.peltelix.network.parse.beans.IBeanCreator;
import com.peltelix.network.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

public class Bean extends IBeanAbs implements Cloneable {

	private final static String TAG = "Bean";

	/**
	 * The object being filled. getValue returns it whatever key is passed, so a parent that stores
	 * it sees every later write into it.
	 */
	protected Object mValue = null;

	protected String mRootKey = null;

	/**
	 * Key-to-Field map read by setValue. setField and setAllField overwrite existing entries.
	 */
	private HashMap<String, Field>		 mObjAllFields = new HashMap<String, Field>();
	/**
	 * Key-to-Field map read by setValueAttr. setAttr keeps the first Field registered for a key,
	 * while setAllAttr overwrites.
	 */
	private HashMap<String, Field>		 mObjAllAttr   = new HashMap<String, Field>();
	private HashMap<String, IBeanCreator<?>> mBeanCreators   = new HashMap<String, IBeanCreator<?>>();


	public Bean(Object baseObject) {
		mValue = baseObject;
	}

	/**
	 * Pre-converts an attribute value by the field's type code; setValueToObj then converts it
	 * again. On any parse failure the original value comes back: "42" for an int field becomes 42,
	 * while "abc" stays "abc" and is then rejected and logged by setValueToObj.
	 */
	private Object convertValueToFieldType(Field f, Object value) {
		try {
			Object object = value;
			Class<?> clazz = f.getType();
			switch (BeanAnnotationParseHelper.getBeanObjectType(clazz)) {
			case 0: // int
				object = Integer.parseInt(value.toString());
				break;
			case 1: // string
				break;
			case 2: // boolean
				object = Boolean.parseBoolean(value.toString());
				break;
			case 3: // long
				object = Long.parseLong(value.toString());
				break;
			case 4: // bean
				break;
			case 5: // list
				break;
			case 6: // double
				object = Double.parseDouble(value.toString());
				break;
			case 7: // map
				break;
			}
			return object;
		} catch (Exception e) {
			return value;
		}
	}

	@Override
	public void dump() {
	}

	@Override
	public void setValue(String key, Object value) {
		try {
			// Keys with no registered Field, and null values, are ignored without any message.
			if (mObjAllFields.containsKey(key)) {
				if(value == null) {
					return;
				}
				Field f = mObjAllFields.get(key);
				setValueToObj(f, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every failure is caught and logged with the field name, including a parse error or a wrong
	 * cast of a list element to Bean, so a bad value leaves the field untouched and parsing goes
	 * on.
	 */
	@SuppressWarnings("unchecked")
	private void setValueToObj(Field f, Object value) {
		if(f == null) {
			return;
		}

		try {
			f.setAccessible(true);

			Class<?> clazz = f.getType();
			Object targetObj = mValue;

			switch (BeanAnnotationParseHelper.getBeanObjectType(clazz)) {
			case 0: // int
				value = Integer.parseInt(value.toString());
				break;
			case 1: // string
				break;
			case 2: // boolean
				value = Boolean.parseBoolean(value.toString());
				break;
			case 3: // long
				value = Long.parseLong(value.toString());
				break;
			case 4: // bean
				if (!(value instanceof Bean)) {
					return;
				}
				value = ((Bean) value).getValue(null);
				break;
			case 5: // list
				ParameterizedType eType = (ParameterizedType) f.getGenericType();
				Class<?> genericType = (Class<?>) eType.getActualTypeArguments()[0];
				int type = BeanAnnotationParseHelper.getBeanObjectType(genericType);
				
				// A null list field is created from its declared class, so that class needs a
				// no-argument constructor; each call then appends exactly one element.
				List<Object> list = (List<Object>) f.get(mValue);
				if (list == null) {
					list = (List<Object>) clazz.newInstance();
					f.set(mValue, (Object) list);
				}
				
				switch (type) {
				case 4: // bean
					value = ((Bean) value).getValue(null);
					break;
				case 5: // nested lists are not supported
					return;
				}
				
				list.add(value);
				return;
			case 6: // double, falls back to float
				// A double field takes the Double directly. If that set throws, the value is
				// parsed again as a Float, so a float field also accepts it.
				try {
					f.set(mValue, Double.parseDouble(value.toString()));
					return;
				} catch (Exception e) {
					value = Float.parseFloat(value.toString());
				}
				break;
			case 7: // map
				if (!(value instanceof Bean)) {
					return;
				}
				value = ((Bean) value).getValue(null);
				break;
			default:
				return;
			}
			f.set(targetObj, value);
		} catch (Exception e) {
			LogUtil.LogE(TAG, "Name = " + f.getName() + " error msg:" + e.getMessage());
			return;
		}
	}

	@Override
	public Object getValue(String key) {
		return mValue;
	}

	@Override
	public void setValueAttr(String key, Object value) {
		try {
			if (mObjAllAttr.containsKey(key)) {
				if(value == null) {
					return;
				}
				Field f = mObjAllAttr.get(key);
				setValueToObj(f, convertValueToFieldType(f, value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getRootKey() {
		return mRootKey;
	}

	public void setRootKey(String key) {
		mRootKey = key;
	}

	Field getField(String key) {
		return mObjAllFields.get(key);
	}

	public void setAllKeys(HashMap<String, Integer> allKeys) {
		mAllBeansKeys.putAll(allKeys);
	}

	public void setAllField(HashMap<String, Field> allFields) {
		mObjAllFields.putAll(allFields);
	}

	public void setAttr(String key, Field value) {
		if (mObjAllAttr.containsKey(key)) {
			return;
		}
		mObjAllAttr.put(key, value);
	}

	public void setAllAttr(HashMap<String, Field> allAttr) {
		mObjAllAttr.putAll(allAttr);
	}

	public void setKeys(String key, int type) {
		if (mAllBeansKeys.containsKey(key)) {
			return;
		}
		mAllBeansKeys.put(key, type);
	}

	public HashMap<String, IBeanCreator<?>> getBeanCreator() {
		return mBeanCreators;
	}

	public void setBeanCreator(HashMap<String, IBeanCreator<?>> beanCreators) {
		if (beanCreators == null || beanCreators.isEmpty()) {
			return;
		}
		mBeanCreators.putAll(beanCreators);
	}

	public void setField(String key, Field value) {
		mObjAllFields.put(key, value);
	}
	
	public void setObject(Object object) {
		mValue = object;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			// The copy gets the attribute, field, key and type-info registrations but a new target
			// instance. If that instance can't be created, Object.clone returns a shallow copy
			// that shares this target and these maps.
			Bean b = new Bean(mValue.getClass().newInstance());
			b.setAllAttr(mObjAllAttr);
			b.setAllField(mObjAllFields);
			b.setAllKeys(mAllBeansKeys);
			b.setBeanTypeInfos(mBeanTypeInfos);
			return b;
		} catch (Exception e) {
		}
		return super.clone();
	}
}
