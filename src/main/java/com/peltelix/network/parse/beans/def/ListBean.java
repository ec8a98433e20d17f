/*
 * Collects the elements of one JSON array into an ArrayList. All type metadata calls pass through
 * to the bean it was created from, so nested arrays and maps read the same key and type tables as
 * their parent.
 */
package com.peltelix.network.parse.beans.def;

import com.peltelix.network.parse.beans.IBeanAbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListBean extends IBeanAbs {
	
	private IBeanAbs mBean	= null;
	private String   mRootKey			 = null;
	private List<Object> mValue			 = null;
	
	public ListBean(IBeanAbs bean, String rootKey) {
		mBean = bean;
		mRootKey = rootKey;
		// getValue hands out this same list, so a parent that stored it before the elements were
		// added still sees every later element.
		mValue = new ArrayList<Object>();
	}

	@Override
	public void dump() {
	}

	@Override
	public void setValue(String key, Object value) {
		// Wrapped beans are unwrapped to their object. Every element is kept, equal ones too, so
		// the list matches the JSON array.
		if (value instanceof IBeanAbs) {
			Object object = ((IBeanAbs) value).getValue(null);
			mValue.add(object);
		} else {
			mValue.add(value);
		}
	}

	@Override
	public Object getValue(String key) {
		return mValue;
	}

	/**
	 * Arrays carry no attributes, so attribute values are dropped.
	 */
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
	public HashMap<String, BeanTypeInfo> getBeanTypeInfos() {
		return mBean.getBeanTypeInfos();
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
	public void setChildBeanType(String key, int offset, int type) {
		mBean.setChildBeanType(key, offset, type);
	}

	@Override
	public void setParentBeanType(String key, int offset, int type) {
		mBean.setParentBeanType(key, offset, type);
	}
}
