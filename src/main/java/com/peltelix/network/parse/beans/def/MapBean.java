/*
 * Collects the entries of one JSON object whose keys are not known in advance, and passes metadata
 * calls through to the bean it was built from. When built on a Bean, it writes straight into that
 * object's map field named by rootKey, so parsed entries end up in the result. When built on any
 * other bean, such as a MapBean or ListBean, it fills a new HashMap that the parent stores as a
 * value.
 */
package com.peltelix.network.parse.beans.def;

import com.peltelix.network.annotation.parse.BeanAnnotationParseHelper;
import com.peltelix.network.parse.beans.IBeanAbs;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MapBean extends IBeanAbs {

	private IBeanAbs mBean	= null;
	private String   mRootKey			 = null;
	private Map<String, Object> mValue = null;
	
	public MapBean(IBeanAbs bean, String rootKey) throws JSONException {
		mBean = bean;
		mRootKey = rootKey;
		if(mBean instanceof Bean) {
			// rootKey must name a Field registered on the Bean, or the null Field throws here. A
			// field whose type code is not 7 is rejected with a JSONException.
			Field f = ((Bean)mBean).getField(mRootKey);
			f.setAccessible(true);
			Class<?> clazz = f.getType();
			// the backing field must be a map
			if(BeanAnnotationParseHelper.getBeanObjectType(clazz) != 7) {
				throw new JSONException("error format");
			}
			try {
				Object object = mBean.getValue(null);
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) f.get(object);
				if (map == null) {
					map = (Map<String, Object>) clazz.newInstance();
					f.set(object, (Object) map);
				}
				mValue = map;
			} catch (Exception e) {
				// If reading or creating the map fails, entries go to a new HashMap that is not
				// attached to the object.
				mValue = new HashMap<String, Object>();
			}
		} else {
			mValue = new HashMap<String, Object>();
		}
	}

	@Override
	public void dump() {

	}

	@Override
	public void setValue(String key, Object value) {
		// A later put under the same key replaces the earlier value.
		if (value instanceof IBeanAbs) {
			Object object = ((IBeanAbs) value).getValue(null);
			mValue.put(key, object);
		} else {
			mValue.put(key, value);
		}
	}

	@Override
	public Object getValue(String key) {
		return mValue;
	}

	@Override
	public void setValueAttr(String key, Object value) {

	}

	@Override
	public String getRootKey() {
		return mRootKey;
	}
	
	@Override
	public HashMap<String, Integer> getAllBeansKeys() {
		return mBean.getAllBeansKeys();
	}
	
	@Override
	public BeanTypeInfo getBeanTypeInfo(String key, int offset) {
		return mBean.getBeanTypeInfo(key, offset);
	}

	@Override
	public void setBeanTypeInfos(HashMap<String, BeanTypeInfo> types) {
		mBean.setBeanTypeInfos(types);
	}
	
	@Override
	public HashMap<String, BeanTypeInfo> getBeanTypeInfos() {
		return mBean.getBeanTypeInfos();
	}

	@Override
	public void setChildBeanType(String key, int offset, int type) {
		mBean.setChildBeanType(key, offset, type);
	}

	@Override
	public void setParentBeanType(String key, int offset, int type) {
		mBean.setParentBeanType(key, offset, type);
	}
}
